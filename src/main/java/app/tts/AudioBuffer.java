/*
 * A fixed-size circular byte queue that hands synthesized audio from a producer thread to a
 * playback thread. start opens it and resets the positions. write copies data in and blocks in
 * wait() whenever the free space is too small. read copies out what is present and wakes that
 * writer once the fill level falls to half the capacity or less. waitForReader blocks until a read
 * finds the queue empty, and stop or finish closes the queue and wakes any waiter. The
 * synchronized methods share one monitor, while copyIn and copyOut take no lock themselves and
 * only move the positions and the count.
 */
package app.tts;

public class AudioBuffer {

    /**
     * Values used by started, waitState and aborted. For waitState, stateOpen means a writer is
     * waiting for space and stateWaiting means a waitForReader caller is waiting for the queue to
     * empty.
     */
    public final int stateClosed = 0;
    public final int stateOpen = 1;
    public final int stateWaiting = 2;
    public final int modeRead = 0;
    public final int modeWrite = 1;
    private byte[] buffer;
    private int capacity;
    /**
     * Bytes currently held, between 0 and capacity; writePos and readPos are indices that wrap at
     * capacity.
     */
    private int available;
    private int writePos;
    private int readPos;
    private int started;
    private int waitState;
    private int aborted;

    public AudioBuffer() {
        this.buffer = null;
        this.capacity = 0;
        this.available = 0;
        this.writePos = 0;
        this.readPos = 0;
        this.started = stateClosed;
        this.waitState = stateClosed;
        this.aborted = stateClosed;
    }

    /**
     * Closes the queue through stop, then wakes every thread waiting on the monitor even when stop
     * found no waiter. Afterwards read returns -4, and a writer that was blocked for space returns
     * -4.
     */
    public synchronized int finish() {
        this.stop();
        this.notifyAll();
        return 0;
    }

    /**
     * Allocates a new array of the given size and empties the queue, but leaves started unchanged;
     * unlike read and write it takes no lock.
     */
    public int setCapacity(int capacity) {
        this.capacity = capacity;
        this.available = 0;
        this.buffer = new byte[this.capacity];
        this.readPos = 0;
        this.writePos = 0;
        this.waitState = stateClosed;
        this.aborted = stateClosed;
        return 0;
    }

    /**
     * Returns the number of bytes copied into data, at most bytesNeeded: the full request when
     * that many are queued, otherwise everything queued. -1 means empty, -3 aborted and -4 not
     * started. E.g. with 300 bytes queued and a request of 1024, 300 bytes are copied and 300 is
     * returned.
     */
    public synchronized int read(byte[] data, int bytesNeeded) {
        int result;
        if (this.started == stateOpen) {
            if (this.aborted == stateClosed) {
                if (this.available > bytesNeeded) {
                    this.copyOut(data, bytesNeeded);
                    // A writer blocked for space is woken only once the fill level is at most
                    // half; with capacity 16384 that means 8192 bytes or fewer queued.
                    if (this.waitState == stateOpen && this.available <= this.capacity / 2) {
                        this.waitState = stateClosed;
                        this.notifyAll();
                    }
                    result = bytesNeeded;
                }
                else if (this.available <= 0) {
                    // An empty queue releases a caller blocked in waitForReader.
                    if (this.waitState == stateWaiting) {
                        this.waitState = stateClosed;
                        this.notifyAll();
                    }
                    result = -1;
                }
                else {
                    bytesNeeded = this.available;
                    this.copyOut(data, bytesNeeded);
                    if (this.waitState == stateOpen && this.available <= this.capacity / 2) {
                        this.waitState = stateClosed;
                        this.notifyAll();
                    }
                    result = bytesNeeded;
                }
            }
            else {
                result = -3;
            }
        }
        else {
            result = -4;
        }
        return result;
    }

    public int flush() {
        return 0;
    }

    /**
     * Copies all bytesToWrite bytes in, blocking as often as needed. Returns 0 when done, and -4
     * if the queue is not started or is closed while the writer waits.
     */
    public synchronized int write(byte[] bytes, int bytesToWrite) {
        int state = -4;
        if(this.started == stateOpen) {
            byte[] pending = bytes;
            while(bytesToWrite > 0) {
                int avail = this.capacity - this.available;
                // When the data does not fit, the free part is filled first and the rest is copied
                // into a new array, so the next pass starts at index 0. E.g. with capacity 16384,
                // 16000 bytes queued and 1000 to write, 384 bytes go in and 616 wait.
                if(avail < bytesToWrite) {
                    byte[] remaining;
                    if(avail > 0) {
                        this.copyIn(pending, avail);
                        bytesToWrite -= avail;
                        remaining = new byte[bytesToWrite];
                        System.arraycopy(pending, avail, remaining, 0, bytesToWrite);
                    }
                    else {
                        remaining = pending;
                    }

                    // wait until a reader has drained the buffer
                    this.waitState = stateOpen;
                    try {
                        this.wait();
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(this.started != stateClosed) {
                        pending = remaining;
                        continue;
                    }
                    return state;
                }

                this.copyIn(pending, bytesToWrite);
                bytesToWrite = 0;
            }

            return 0;
        }

        return state;
    }

    /**
     * Empties and opens the queue, dropping any bytes still held.
     */
    public synchronized int start() {
        this.available = 0;
        this.readPos = 0;
        this.writePos = 0;
        this.started = stateOpen;
        return 0;
    }

    /**
     * Copies length bytes from readPos into the start of the given array, in two pieces when the
     * span runs past the end. E.g. with capacity 16384, readPos 16000 and length 1024, 384 bytes
     * come from the tail, 640 from index 0, and readPos becomes 640. The caller must keep length
     * within available.
     */
    public int copyOut(byte[] buffer, int length) {
        if (this.readPos + length > this.capacity) {
            int firstChunk = this.capacity - this.readPos;
            System.arraycopy(this.buffer, this.readPos, buffer, 0, firstChunk);
            System.arraycopy(this.buffer, 0, buffer, firstChunk, length - firstChunk);
        }
        else {
            System.arraycopy(this.buffer, this.readPos, buffer, 0, length);
        }
        this.readPos = (this.readPos + length) % this.capacity;
        this.available -= length;
        return 0;
    }

    /**
     * Only an open queue is closed, so repeated calls do nothing; waiters are woken only when
     * waitState shows one.
     */
    public synchronized int stop() {
        if (this.started == stateOpen) {
            this.started = stateClosed;
            if (this.waitState != stateClosed) {
                this.waitState = stateClosed;
                this.notifyAll();
            }
        }
        return 0;
    }

    /**
     * Mirror of copyOut: writes length bytes at writePos, wrapping to index 0, and raises
     * available. The caller must keep length within the free space.
     */
    public int copyIn(byte[] buffer, int length) {
        if (this.writePos + length > this.capacity) {
            int firstChunk = this.capacity - this.writePos;
            System.arraycopy(buffer, 0, this.buffer, this.writePos, firstChunk);
            System.arraycopy(buffer, firstChunk, this.buffer, 0, length - firstChunk);
        }
        else {
            System.arraycopy(buffer, 0, this.buffer, this.writePos, length);
        }
        this.writePos = (this.writePos + length) % this.capacity;
        this.available += length;
        return 0;
    }

    /**
     * Blocks until a read finds the queue empty, or until stop or finish runs; it returns at once
     * when the queue is not open. An interrupt ends the wait silently.
     */
    public synchronized int waitForReader() {
        if (this.started == stateOpen) {
            this.waitState = stateWaiting;
            try {
                this.wait();
            } catch (InterruptedException e1) {}
        }
        return 0;
    }
}
