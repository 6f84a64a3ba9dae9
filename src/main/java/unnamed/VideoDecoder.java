/*
 * Decodes the video track of a file through MediaCodec onto a Surface, showing one rendered frame
 * per decodeFrame() call. selectVideoTrack points a MediaExtractor at the file and selects its
 * first video track. decodeFrame feeds samples to the codec and drains its output until a frame is
 * shown or the stream ends. codec, inputBuffers and durationUs are read here but never set, so
 * they must be prepared before decodeFrame runs.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class VideoDecoder
{
	public static final TagLogger LOG = new TagLogger(1, "VideoDecoder");
	public final Surface surface;
	public final MediaCodec.BufferInfo bufferInfo;
	public MediaFormat format;
	public long durationUs;
	public long lastFrameTime;
	public long outputTimeUs;
	public boolean inputEnded;
	public boolean outputEnded;
	public boolean opened;
	public ByteBuffer[] inputBuffers;
	public MediaCodec codec;
	public final MediaExtractor extractor;

	public VideoDecoder(Surface surface1)
	{
		bufferInfo = new MediaCodec.BufferInfo();
		format = null;
		durationUs = 0L;
		// Starting at -1 lets a first frame at time 0 pass the lastFrameTime check.
		lastFrameTime = -1L;
		outputTimeUs = 0L;
		inputEnded = false;
		outputEnded = false;
		opened = false;
		inputBuffers = null;
		codec = null;
		extractor = new MediaExtractor();
		surface = surface1;
	}

	public static MediaFormat selectVideoTrack(MediaExtractor mediaextractor, String s)
	{
		TagLogger taglogger = LOG;
		try
		{
			mediaextractor.setDataSource(s);
			int j = mediaextractor.getTrackCount();
			int i;
			for(i = 0; i < j; i++)
			{
				// The first track whose mime type starts with "video/" wins. When none matches, or
				// the file cannot be opened, null is returned and no track is selected.
				if(mediaextractor.getTrackFormat(i).getString("mime").startsWith("video/"))
				{
					break;
				}
			}
			if(i >= j)
			{
				i = -1;
			}
			if(i < 0)
			{
				String s1 = String.valueOf(s);
				if(s1.length() != 0)
				{
					"No video track found in ".concat(s1);
				}
				taglogger.toString();
				return null;
			}
			mediaextractor.selectTrack(i);
			return mediaextractor.getTrackFormat(i);
		}
		catch(IOException ioexception)
		{
			String s1 = String.valueOf(s);
			if(s1.length() != 0)
			{
				"Could not open video file ".concat(s1);
			}
			taglogger.toString();
			return null;
		}
	}

	public final synchronized boolean decodeFrame()
	{
		boolean flag1 = false;
		// Loops until one frame is rendered, and returns false on the same call that reaches the
		// end of the stream.
		do
		{
			if(flag1)
			{
				break;
			}
			if(outputEnded)
			{
				return false;
			}
			int j;
			if(!inputEnded)
			{
				// Waits up to 1000 microseconds for a free input buffer; if none is free, this
				// pass only drains output.
				j = codec.dequeueInputBuffer(1000L);
				if(j >= 0)
				{
					int i = extractor.readSampleData(inputBuffers[j], 0);
					if(i < 0)
					{
						// With no sample left, an empty buffer carrying flag 4 is queued once and
						// input stops.
						codec.queueInputBuffer(j, 0, 0, 0L, 4);
						inputEnded = true;
					} else
					{
						inputEnded = false;
						codec.queueInputBuffer(j, 0, i, extractor.getSampleTime(), 0);
						extractor.advance();
					}
				}
			}
			j = codec.dequeueOutputBuffer(bufferInfo, 1000L);
			if(j >= 0)
			{
				outputTimeUs = bufferInfo.presentationTimeUs;
				// Flag 4 on output marks the end: the time snaps to durationUs and the buffer is
				// released without rendering.
				if((bufferInfo.flags & 4) > 0)
				{
					if(bufferInfo.size <= 0 || outputTimeUs <= 0L || outputTimeUs >= durationUs)
					{
						outputTimeUs = durationUs;
						outputEnded = true;
						flag1 = false;
					} else
					{
						outputEnded = true;
						outputTimeUs = durationUs;
						flag1 = false;
					}
				} else
				if(outputTimeUs < lastFrameTime)
				{
					// Frames earlier than lastFrameTime are released without rendering, so
					// decoding skips ahead until one at or after it arrives.
					flag1 = false;
				} else
				{
					flag1 = true;
				}
				// Passing true renders the buffer to the codec's output surface; false just
				// returns it to the codec.
				codec.releaseOutputBuffer(j, flag1);
			}
		} while(true);
		// The next call must move past this frame: a frame at 33366 µs with a duration of 1000000
		// µs sets lastFrameTime to 33367.
		lastFrameTime = Math.min(1L + outputTimeUs, durationUs);
		return true;
	}
}
