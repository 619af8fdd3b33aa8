/*
 * Byte stream generator whose output and input streams both come from one TempContentWrapper. The
 * wrapper is created with the tag "dbsg" when the generator is constructed, so each generator
 * instance is tied to that single wrapper.
 */
package jalnotia.platform.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jalnotia.platform.util.TempContentWrapper;

public class DiskBackedByteStreamGenerator extends AbstractByteStreamGenerator {
    
    TempContentWrapper tempContentWrapper;
    
    /**
     * Propagates any IOException from creating the wrapper.
     */
    public DiskBackedByteStreamGenerator() throws IOException {
        tempContentWrapper = new TempContentWrapper("dbsg");
    }
    
    protected OutputStream getOutputStream() throws IOException {
        return tempContentWrapper.getOutputStream();
    }

    protected InputStream getInputStream() throws IOException {
        return tempContentWrapper.getInputStream();
    }
}
