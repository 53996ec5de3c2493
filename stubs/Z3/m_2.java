// Stand-in for the RPC channel's connectivity states.
package Z3;

public enum m_2 { IDLE, CONNECTING, READY, TRANSIENT_FAILURE, SHUTDOWN }
