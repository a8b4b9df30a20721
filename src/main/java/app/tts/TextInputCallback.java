/*
 * Feeds input text to the synthesis engine in pieces: splitText cuts the text's bytes into chunks
 * of at most 1024, and each callBackProc call copies the next chunk into the engine's buffer and
 * reports its length, then zero once all chunks are used.
 */
package app.tts;

import com.sinovoice.ejtts.ByteBuffer;
import com.sinovoice.ejtts.ITTSInputTextProc;
import com.sinovoice.ejtts.LongInt;

class TextInputCallback implements ITTSInputTextProc {
    private String text;
    private final String tag="TextInputCB";
    private final int chunkSize=1024;
    private byte[] bytes;
    private byte[][] chunks;
    private int chunkCount;
    private int chunkIndex=0;

    public int splitText(String text) {
        this.text = text;
        bytes=this.text.getBytes();

        int byteLength=bytes.length;

        // For 2500 bytes this gives 2500/1024 = 2, plus one, so three chunks of 1024, 1024 and
        // 452; a length that is an exact multiple of 1024 leaves an empty last chunk.
        chunkCount=byteLength/chunkSize;
        chunkCount+=1;
        chunks=new byte[chunkCount][];

        int start=0;
        int end=0;

        for(int i=0;i<chunkCount;i++)
        {
            end=start+chunkSize;
            if(end>=byteLength)
                end=byteLength;
            chunks[i]=new byte[end-start];
            System.arraycopy(bytes, start,chunks[i], 0,end-start);
            start=end;
        }

        return 0;
    }

    @Override
    public int callBackProc(ByteBuffer byteBuffer, LongInt longInt) {
        if(chunkIndex<chunkCount)
        {
            byte[] b=chunks[chunkIndex];
            System.arraycopy(b, 0,byteBuffer.arrBytes,0,b.length);
            longInt.nValue=b.length;
        }
        else
        {
            longInt.nValue=0;
        }
        chunkIndex++;
        return 0;
    }
}
