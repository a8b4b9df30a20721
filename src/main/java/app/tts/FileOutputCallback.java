/*
 * An engine output callback that appends each audio chunk to file, reopening the file in append
 * mode on every call and adding the length to bytesWritten. file must be set before synthesis
 * starts. A failed open or write is ignored and 0 is still returned, with bytesWritten left
 * unchanged.
 */
package app.tts;

import com.sinovoice.ejtts.ByteBuffer;
import com.sinovoice.ejtts.ITTSOutputVoiceProc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileOutputCallback implements ITTSOutputVoiceProc {

    int bytesWritten;
    File file;

    FileOutputCallback() {
        super();
    }

    @Override
    public int callBackProc(long engineHandle, ByteBuffer buffer, long length) {
        try {
            FileOutputStream stream = new FileOutputStream(this.file, true);
            stream.write(buffer.arrBytes, 0, ((int)length));
            this.bytesWritten += ((int)length);
            stream.close();
        } catch (FileNotFoundException e1) {
        } catch (IOException e2) {}
        return 0;
    }
}
