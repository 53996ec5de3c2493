// Stand-in for the transport's frame handler.
package c4;

public final class l_2 {
    public final m_2 transport;
    public final e4.h reader;

    public l_2(m_2 transport, e4.h reader) {
        this.transport = transport;
        this.reader = reader;
    }
}
