package unnamed;

import android.util.Size;

import java.util.EnumMap;

/**
 * Decides which streams a session gets (photo or video), and the stream size to use.
 */
public interface StreamConfigModule {
    Size adjustSize(Size size);

    EnumMap<StreamUseCase, StreamConfig> buildProviderMap(StreamContext streamContext);
}
