package strings.text;

final class CharExtensions {
    // Equal chars match; ignoring case, they also match when their upper (or then lower) cases do.
    static boolean charsEqual(char a, char b, boolean ignoreCase) {
        if (a == b) return true;
        if (!ignoreCase) return false;
        char upperA = Character.toUpperCase(a);
        char upperB = Character.toUpperCase(b);
        // The lower-case pass catches letters whose upper cases differ but whose lower cases
        // agree.
        return upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB);
    }
}
