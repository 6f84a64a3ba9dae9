package unnamed;

/** Two GL read-back buffers used in turn, with the ints last read from each. */
public final class BufferPair {
    public GlBuffer first;
    public GlBuffer second;
    public int[] firstData;
    public int[] secondData;
}
