package jalnotia.platform.entities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * {@link BaseDetailBean} is a detail bean defining basic behavior that is
 * shared across all the detail beans. This class maintains the id value for
 * detail beans in memory in the form of a long. The id property marks a detail
 * bean as "not_initialized" if the value of the id is "-1".
 */
public class BaseDetailBean implements Serializable {

    private long id = -1;
    public static final long serialVersionUID = 1L;
    public static final int minorVersionUID = 1;

    /**
     * The object is not initialized if the id is -1.
     * 
     * @return True if the object is initialized.
     */
    public final boolean isInitialized() {
        return getId() != -1;
    }

    /**
     * Method getId.
     * 
     * @return long
     */
    public final long getId() {
        return id;
    }

    /**
     * Method setId.
     * 
     * @param id
     *            long
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * The minor version is written before the id and readObject reads them in the same order. A
     * change to the stored fields needs a new minorVersionUID and a matching case in readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(minorVersionUID);
        out.writeLong(id);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        int mvsn = in.readInt();
        switch (mvsn) {
        // Only the current minor version can be read. A stream written with any other value fails
        // with an IOException rather than being read with the wrong layout.
        case minorVersionUID:
            id = in.readLong();
            break;
        default:
            throw new IOException("minorVersion mismatch in "
                    + this.getClass().getName() + " expected "
                    + minorVersionUID + " instead of " + mvsn);
        }
    }

    /**
     * The hashCode is generated from the id.
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Folds the high and low 32 bits of the id into one int. For example, id 5 gives 5, and
        // the uninitialized id -1 gives 0.
        return (int) (getId() ^ (getId() >>> 32));
    }

    /**
     * Two objects are equal if the id is equal.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!isInitialized()) {
            return false;
        } else if (obj instanceof BaseDetailBean) {
            BaseDetailBean that = (BaseDetailBean) obj;
            // Only the id is compared, so beans of different subclasses with the same id are
            // equal.
            return this.getId() == that.getId();
        } else {
            return false;
        }
    }

}
