/*
 * Couples a codec drainer and a muxer writer through one shared EncoderDrainer. The drainer copies
 * codec output into sampleQueue under queueLock and calls notifyAll, sets trackIndex when the
 * output format changes, and stops once endOfStream is set. The writer runs while writerRunning
 * holds, polls that queue, writes each sample at trackIndex, and leaves when stopRequested is set
 * and the queue is empty.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * mode 0：将队列中的编码样本写入混合器；其他：从编码器抽取输出缓冲并入队。
 */
public final class EncoderDrainThread extends Thread {
    public final int mode;
    public final EncoderDrainer owner;

    public EncoderDrainThread(EncoderDrainer owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EncoderDrainer encoderDrainer = owner;
                while (encoderDrainer.writerRunning) {
                    EncodedSample encodedSample;
                    synchronized (encoderDrainer.queueLock) {
                        // 队列超过 100 时丢弃最旧的样本
                        while (!encoderDrainer.sampleQueue.isEmpty() && encoderDrainer.sampleQueue.size() > 100) {
                            "CYC_".concat("EncoderDrainer");
                            encoderDrainer.sampleQueue.poll();
                            // droppedCount counts discarded samples; with 103 queued, three are
                            // dropped here and the fourth-oldest is polled below, leaving 99.
                            encoderDrainer.droppedCount++;
                        }
                        encodedSample = (EncodedSample) encoderDrainer.sampleQueue.poll();
                    }
                    // poll returns null on an empty queue, so a pass with nothing queued goes
                    // straight to the stop check.
                    if (encodedSample != null) {
                        MultiTrackMuxer multiTrackMuxer = encoderDrainer.muxer;
                        int i2 = encoderDrainer.trackIndex;
                        ByteBuffer byteBuffer = encodedSample.buffer;
                        MediaCodec.BufferInfo bufferInfo = encodedSample.info;
                        multiTrackMuxer.getClass();
                        try {
                            ((CountDownLatch) multiTrackMuxer.startedLatch).await();
                            // An IllegalArgumentException from writeSampleData loses only this
                            // sample, and the loop carries on.
                            try {
                                ((MediaMuxer) multiTrackMuxer.muxer).writeSampleData(i2, byteBuffer, bufferInfo);
                            } catch (IllegalArgumentException e2) {
                                e2.getMessage();
                                "CYC_".concat("MultiTrackMuxer");
                            }
                        } catch (InterruptedException e3) {
                            "CYC_".concat("MultiTrackMuxer");
                        }
                    }
                    // Checked under the lock after each write, so a stop request takes effect only
                    // once every queued sample has been taken.
                    synchronized (encoderDrainer.queueLock) {
                        if (encoderDrainer.sampleQueue.isEmpty() && encoderDrainer.stopRequested) {
                            break;
                        }
                        // Waits for the drainer's notifyAll after an offer; looping on the
                        // condition covers wakeups that still find the queue empty with no stop
                        // requested.
                        while (encoderDrainer.sampleQueue.isEmpty() && !encoderDrainer.stopRequested) {
                            try {
                                encoderDrainer.queueLock.wait();
                            } catch (InterruptedException e4) {
                                e4.printStackTrace();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                EncoderDrainer encoderDrainer = owner;
                // Restarts the inner drain after each break until endOfStream is set.
                while (true) {
                    if (encoderDrainer.endOfStream) {
                        return;
                    }
                    MediaCodec codec = (MediaCodec) encoderDrainer.encoder.codec;
                    // The array is refreshed only on INFO_OUTPUT_BUFFERS_CHANGED (-3), so indices
                    // from dequeueOutputBuffer are looked up in the current set.
                    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                    while (encoderDrainer.draining) {
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        try {
                            // Waits at most 250000 microseconds (250 ms) for an output buffer; -1
                            // is INFO_TRY_AGAIN_LATER.
                            int dequeueOutputBuffer = codec.dequeueOutputBuffer(bufferInfo, 250000L);
                            if (dequeueOutputBuffer == -1) {
                                // On a timeout the inner loop goes back to the outer one, which
                                // re-reads endOfStream; it keeps polling here only when
                                // endOfStream is set and at least one sample was queued.
                                if (!encoderDrainer.endOfStream || encoderDrainer.sampleCount == 0) {
                                    "CYC_".concat("EncoderDrainer");
                                    break;
                                }
                                continue;
                            }
                            if (dequeueOutputBuffer != -3) {
                                if (dequeueOutputBuffer == -2) {
                                    // INFO_OUTPUT_FORMAT_CHANGED (-2) registers the track, and the
                                    // writer thread uses trackIndex for every sample it writes.
                                    encoderDrainer.trackIndex = encoderDrainer.muxer.addTrack2(codec.getOutputFormat());
                                } else if (dequeueOutputBuffer >= 0) {
                                    ByteBuffer byteBuffer2 = outputBuffers[dequeueOutputBuffer];
                                    if (byteBuffer2 == null) {
                                        "CYC_".concat("EncoderDrainer");
                                        break;
                                    }
                                    // Flag 2 is BUFFER_FLAG_CODEC_CONFIG; zeroing size releases
                                    // such buffers without queueing them.
                                    if ((bufferInfo.flags & 2) != 0) {
                                        bufferInfo.size = 0;
                                    }
                                    if (bufferInfo.size != 0) {
                                        // Copies into a heap array so the codec buffer can be
                                        // released below while the writer still holds the data;
                                        // rewind makes the copy run from position 0 to the limit.
                                        byteBuffer2.rewind();
                                        byte[] bArr = new byte[byteBuffer2.remaining()];
                                        byteBuffer2.get(bArr);
                                        ByteBuffer wrap = ByteBuffer.wrap(bArr);
                                        encoderDrainer.sampleCount++;
                                        synchronized (encoderDrainer.queueLock) {
                                            encoderDrainer.sampleQueue.offer(new EncodedSample(wrap, bufferInfo));
                                            encoderDrainer.queueLock.notifyAll();
                                        }
                                    }
                                    codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                                    // Flag 4 is BUFFER_FLAG_END_OF_STREAM; setting endOfStream
                                    // ends both loops.
                                    if ((bufferInfo.flags & 4) != 0) {
                                        encoderDrainer.endOfStream = true;
                                        break;
                                    }
                                }
                            } else {
                                outputBuffers = codec.getOutputBuffers();
                            }
                        } catch (IllegalStateException e5) {
                            String value = String.valueOf(e5.getMessage());
                            if (value.length() != 0) {
                                "Illegal state when dequeueing output buffer ".concat(value);
                            }
                            "CYC_".concat("EncoderDrainer");
                            // An illegal codec state is treated as end of stream, so the thread
                            // returns.
                            encoderDrainer.endOfStream = true;
                            break;
                        }
                    }
                }
            }
        }
    }
}
