/*
 * Wraps a MINA IoBuffer as a cursor-based record: constructors and setBytes size the buffer to the
 * initial content, put methods write at the current position, and get methods consume from it. A
 * read after a write needs rewind or setPosition first, except getAllString, which rewinds itself.
 * putIntB writes ints big-endian while addLong writes longs little-endian, and fixed-width strings
 * are padded with the padding byte. A size or content length of zero leaves the buffer null, so
 * the accessors need a handler built with positive length. The state field is only stored and
 * returned.
 */
package m.client.android.library.core.common;

import java.io.Serializable;

import m.client.android.library.core.utils.ByteUtils;
import m.client.android.library.core.utils.PLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

public class DataHandler implements Cloneable, Serializable{
	
	private static final long serialVersionUID = -940833727168119141L;
	
	public final static short	DIRECTION_LEFT		= 0;
	public final static short	DIRECTION_RIGHT		= 1	;
	
	public final static short	DATA_TYPE_BIN		= 0;
	public final static short	DATA_TYPE_JSON		= 1;

	/**
	 * Per-instance charset used by putString, getString, getAllString and getStringAfterAll; only
	 * the (int, String) constructor replaces it, while the single-argument String and JSONObject
	 * constructors and setString(String) encode with the platform default charset.
	 */
	private String DEFAULT_ENCODING = "UTF-8";

	public final static byte PADDIDING = ' ';

	public final static short	STATE_HEAD		= 0			;
	public final static short	STATE_BODY		= 1			;
	public final static short	STATE_TAIL		= 2			;
	public final static short	STATE_ALL		= 3			;

    private IoBuffer data = null;

    private int state = STATE_HEAD;

    private byte padding = PADDIDING;

    public DataHandler(int size) {
        if (size > 0) {
        	// The buffer gets exactly size bytes, so everything later written through the put
        	// methods must fit within it.
        	data = IoBuffer.allocate(size);
        }
    }
    
    public DataHandler(int size, String encoding) {
        if (size > 0) {
        	data = IoBuffer.allocate(size);
        }
        
        DEFAULT_ENCODING = encoding;
    }

    public DataHandler(String value) {
        // Sizing uses the same platform-default encoding that setString(String) then writes with,
        // so the content fills the buffer exactly and the position ends at the limit.
        int size = value.getBytes().length;
        if (size > 0) {
        	data = IoBuffer.allocate(size);
        }
        setString(value);
    }

    public DataHandler(String value, String encoding) {
        int size;
        try {
            size = value.getBytes(encoding).length;
            if (size > 0) {
            	data = IoBuffer.allocate(size);
            }
            // Sizing and writing use the same encoding, so the buffer is filled exactly; an
            // unsupported encoding is logged and leaves the buffer null.
            setString(value, encoding);
        } catch (Exception e) {
        	PLog.printTrace(e);
        }
    }
    
    public DataHandler(byte[] bodyBytes){
    	int size = bodyBytes.length;
    	
    	if(size > 0){
    		data = IoBuffer.allocate(size);
    	}
    	setBytes(bodyBytes);    	
    }

    public DataHandler(JSONObject jsonData) {
        int size = jsonData.toString().getBytes().length;
        if (size > 0) {
            data = IoBuffer.allocate(size);
        }
        setString(jsonData.toString());
    }

    public DataHandler(JSONObject value, String encoding) {
        int size;
        try {
            size = value.toString().getBytes(encoding).length;
            if (size > 0) {
                data = IoBuffer.allocate(size);
            }
            setString(value.toString(), encoding);
        } catch (Exception e) {
            PLog.printTrace(e);
        }
    }

    public void setBytes(byte[] value) {
        int size = value.length;
        if (size > 0) {
            if (data != null) {
                data = null;
            }
            // Replaces the buffer with a new one sized to value, dropping the old content and
            // position; the position ends at the limit, so rewind before reading, and an empty
            // array leaves the current buffer untouched.
            data = IoBuffer.allocate(size);
            data.put(value);
        }
    }

    public void putByte(byte value) {
    	this.data.put(value);
    }

    public void putBytes(byte[] buffer) {
    	this.data.put(buffer);
    }

    public void putBytes(byte[] src, int offset, int length) {
    	this.data.put(src, offset, length);
    }

    public byte getByte() {
    	// Returns 0 instead of throwing when nothing remains, so callers cannot tell a real 0 byte
    	// from the end of the data.
    	if (data.hasRemaining() == false) {
    		return (byte) 0;
    	}
    	
    	return data.get();
    }

    public byte[] getBytes(int length) {
        byte[] value = new byte[length];
        
        if( data.hasRemaining() == false) {
        	return null;
        }
        
        data.get(value);
        
        return value;
    }
    
    public byte[] array() {
    	return data.array();
    }
    
    public byte[] getSubBytes(int offset, int length) {
        byte[] value = new byte[length];
        
        // Copies straight from the backing array, ignoring and not moving the current position;
        // offset + length must lie within the array.
        System.arraycopy(data.array(), offset, value, 0, length);
        
        return value;
    }

    public void putShort(short value) {
        data.putShort(value);
    }

    public short getShort() {
        return data.getShort();
    }

    public void putInt(int value) {
    	data.putInt(value);
    }

    public int getInt() {
        return data.getInt();
    }

    public void putIntB(int data_int) {
        // Writes the most significant byte first, e.g. 0x01020304 becomes 01 02 03 04.
        data.put((byte) ((data_int & 0xFF000000) >> 24));
        data.put((byte) ((data_int & 0x00FF0000) >> 16));
        data.put((byte) ((data_int & 0x0000FF00) >> 8));
        data.put((byte) (data_int & 0x000000FF));
    }

    public int getIntB() {
        // Each byte is masked with 0xFF before shifting so a negative byte such as 0x80 adds 128
        // instead of sign-extending; the four reads consume bytes in putIntB order.
        return (((int) data.get() & 0x000000FF) << 24) + (((int) data.get() & 0x000000FF) << 16)
                + (((int) data.get() & 0x000000FF) << 8) + (((int) data.get()) & 0x000000FF);
    }

    public void addLong(long longValue) {
        // Writes the least significant byte first, the opposite order to putIntB, e.g. 0x0102
        // becomes 02 01 followed by six zero bytes; getLong reads it back in the same order.
        data.put((byte) (longValue & 0x00000000000000FF));
        data.put((byte) ((longValue & 0x000000000000FF00) >> 8));
        data.put((byte) ((longValue & 0x0000000000FF0000) >> 16));
        data.put((byte) ((longValue & 0x00000000FF000000) >> 24));
        data.put((byte) ((longValue & 0x000000FF00000000L) >> 32));
        data.put((byte) ((longValue & 0x0000FF0000000000L) >> 40));
        data.put((byte) ((longValue & 0x00FF000000000000L) >> 48));
        data.put((byte) ((longValue & 0xFF00000000000000L) >> 56));
    }

    public long getLong() {
        return ((long) data.get() & 0x00000000000000FF) + (((long) data.get() & 0x00000000000000FF) << 8)
            + (((long) data.get() & 0x00000000000000FF) << 16) + (((long) data.get() & 0x00000000000000FF) << 24)
            + (((long) data.get() & 0x00000000000000FF) << 32) + (((long) data.get() & 0x00000000000000FF) << 40)
            + (((long) data.get() & 0x00000000000000FF) << 48) + ((0x00000000000000FF & (long) data.get()) << 56);
    }

    public void putString(String value, int length) {
        this.putString(value, length, DEFAULT_ENCODING, this.padding);
    }

    public void putString(String value, int length, byte padding) {
        this.putString(value, length, DEFAULT_ENCODING, padding);
    }

    public void putString(String value, int length, String encoding) {
        this.putString(value, length, encoding, this.padding);
    }

    public void putString(String value, int length, String encoding, byte padding) {
        try {
            byte[] valueByte = value.getBytes(encoding);
            // Writes exactly length bytes, the encoded value truncated or padded, e.g. "AB" with
            // length 5 gives A, B and three padding bytes. Truncation is by byte, so a multi-byte
            // character can be cut; an unsupported encoding throws before the loop, so nothing is
            // written.
            for (int i = 0; i < length; i++) {
                if (i < valueByte.length) {
                	this.data.put(valueByte[i]);
                } else {
                	this.data.put(padding);
                }
            }
        } catch (Exception e) {
        	PLog.printTrace(e);
        }
    }
    
	public void setString(String value) {
        byte[] value_bytes = value.getBytes();
        int size = value_bytes.length;
        
        if (size > 0) {
            if (data != null) {
            	// Clears and reuses the existing buffer rather than reallocating, so the new value
            	// must fit its capacity; clear resets the position to 0 and the limit to capacity,
            	// and old bytes past the new value stay in place.
            	data.clear();
            }
            data.put(value_bytes);
        }
    }

    public void setString(String value, String encoding) {
        byte[] value_bytes;
        try {
            value_bytes = value.getBytes(encoding);
            int size = value_bytes.length;
            if (size > 0) {
                if (data != null) {
                	data.clear();
                }
                data.put(value_bytes);
            }
        } catch (Exception e) {
        	PLog.printTrace(e);
        }
    }

    public String getString(int length) {
    	return getString(length, DEFAULT_ENCODING);
    }
    
    public String getString(int length, String encoding) {
    	byte[] value = null;
        String strValue = "";
        
        // Reads min(length, remaining) bytes, e.g. with 3 bytes left a request for 5 decodes those
        // 3.
        if (data.remaining() > length) {
        	value = new byte[length];
        } else if (length > 0) {
        	value = new byte[data.remaining()];
        }
        
        data.get(value);
        try {
            strValue = new String(value, encoding);            
        } catch (Exception e) {
        	PLog.printTrace(e);
        }

        return strValue;
    }

    public String getAllString() {
        return getAllString(DEFAULT_ENCODING);
    }
    
    public String getAllString(String encoding) {
    	String all = "";
    	// Reads from the start up to the limit whatever the current position was, and leaves the
    	// position at the limit afterwards.
    	byte[] value = new byte[data.limit()];
    	
    	data.rewind();
    	data.get(value);
    	
        try {
            all = new String(value, encoding);            
        } catch (Exception e) {
        	PLog.printTrace(e);
        }
        
        return all;
    }

    public String getStringAfterAll() {
        return getStringAfterAll(DEFAULT_ENCODING);
    }

    public String getStringAfterAll(String encoding) {
        String value = "";

        // Decodes and consumes only the bytes from the current position to the limit, and returns
        // an empty string when none remain.
        if(data.hasRemaining()) {
        	byte[] raw = new byte[data.remaining()];
        	data.get(raw);
        	
            try {
                value = new String(raw, encoding);
            } catch (Exception e) {
            	PLog.printTrace(e);
            }
        }

        return value;
    }

    public int length() {
        // Returns the limit, which after clear() is the full capacity rather than the number of
        // bytes written.
        return data.limit();
    }
    
    public int remainLength() {
    	return data.remaining();
    }

    public void setPosition(int offset) {
    	data.position(offset);
    }
    
    public int getPosition() {
    	return data.position();
    }

    public void rewind() {
    	data.rewind();
    }

    public void clear() {
    	data.clear();
    }
    
    public void skip(int offset) {
    	// Moves only when the target stays within the limit; a larger offset is ignored without
    	// error.
    	if(data.position()+offset <= data.limit()) {
    		data.skip(offset);
    	}
    }
    
    public boolean hasRemaining() {
    	return data.hasRemaining();
    }
    
    @Override
    public String toString() {
        return getAllString();
    }

    public String toString(String encoding) {
        return getAllString(encoding);
    }
    
    public String toHexString() {
    	// Covers the whole backing array, not just the bytes between position and limit.
    	return ByteUtils.toHexString(data.array()); 
    }
    
    /**
     * Works only on the given array and does not touch this handler's buffer.
     */
    public String toHexString(byte[] data, int offset, int length) {
    	return ByteUtils.toHexString(data, offset, length);
    }
    
    public IoBuffer getBuffer() {
    	return data;
    }

    public byte getPadding() {
		return padding;
	}
    
    public int getState() {
		return state;
	}

	public void setPadding(byte padding) {
		this.padding = padding;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
}
