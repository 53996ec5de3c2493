// Stand-in for the HTTP/2 error codes.
package e4;

public enum a_2 { INTERNAL_ERROR }
