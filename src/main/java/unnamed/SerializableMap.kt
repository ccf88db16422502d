/*
 * Wraps a map so it can be written with Java serialization and read back as a plain map.
 * writeExternal emits a flag byte of 0, the entry count and then each key followed by its value;
 * readExternal checks the flag and count, reads that many pairs into the map from createMapBuilder
 * and stores the result of build. readResolve then hands the map, not this wrapper, to the
 * deserializing caller.
 */
package unnamed

import java.io.Externalizable
import java.io.IOException
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 *  可序列化的 Map 包装, 反序列化后还原为只读 Map
 */
class SerializableMap : Externalizable {
    var map: Map<*, *>

    constructor(map: Map<*, *>) {
        this.map = map
    }

    constructor() : this(emptyMap<Any?, Any?>())

    override fun readExternal(input: ObjectInput) {
        // 第一个字节为标志位, 目前只支持 0
        val flags = input.readByte().toInt()
        if (flags != 0) {
            throw InvalidObjectException("Unsupported flags value: $flags")
        }
        // A negative count is rejected before any entries are read.
        val size = input.readInt()
        if (size < 0) {
            throw InvalidObjectException("Illegal size value: $size.")
        }

        val map: MutableMap<Any?, Any?> = createMapBuilder(size)
        for (i in 0 until size) {
            // Keys and values are read in the order writeExternal wrote them; a repeated key keeps
            // the later value.
            val key = input.readObject()
            val value = input.readObject()
            map[key] = value
        }
        this.map = build(map)
    }

    @Throws(IOException::class)
    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0)
        output.writeInt(map.size)
        for ((key, value) in map) {
            output.writeObject(key)
            output.writeObject(value)
        }
    }

    private fun readResolve(): Any {
        return map
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
