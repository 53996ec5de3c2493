// Stand-in for the protobuf byte string that carries a stream token.
package com.google.protobuf

class m_2(val bytes: ByteArray)
