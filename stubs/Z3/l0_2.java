// Stand-in for the RPC security levels.
package Z3;

public enum l0_2 { NONE, PRIVACY_AND_INTEGRITY }
