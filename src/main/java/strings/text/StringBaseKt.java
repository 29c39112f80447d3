package strings.text;

// Start of the class chain StringBaseKt <- StringPrefixKt <- StringSearchKt <- StringExtensions.
class StringBaseKt {
}
