// Library code that R8 had merged into src/main/java/unnamed/LutUtil.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// LutUtil.java, first commit lines 21-24
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

// LutUtil.java, first commit lines 28-29
import java.util.Objects;
import java.util.Optional;

// LutUtil.java, first commit lines 46-48
    public static final TaskQueue queue = new TaskQueue(2);
    public static final ApiFeature CLIENT_TELEMETRY = new ApiFeature("CLIENT_TELEMETRY", 1L);
    public static final ApiFeature[] FEATURES = {LutUtil.CLIENT_TELEMETRY};

// LutUtil.java, first commit lines 77-139
     * Null passes, as it would in a cast. Anything that is not a LambdaBase, or whose arity is not
     * exactly 2, fails with a ClassCastException naming Function2. ArityProvider is asked first,
     * then the fixed-arity types.
     */
    public static void checkFunction2(Object obj) {
        if (obj == null) return;
        if (!(obj instanceof LambdaBase)) {
            throwClassCast(obj, "kotlin.jvm.functions.Function2");
            return;
        }
        int arity;
        if (obj instanceof ArityProvider) {
            arity = ((ArityProvider) obj).arity();
        } else if (obj instanceof Arity0Function) {
            arity = 0;
        } else if (obj instanceof Arity1Function) {
            arity = 1;
        } else if (obj instanceof Arity2Function) {
            arity = 2;
        } else {
            arity = -1;
        }
        if (arity != 2) {
            throwClassCast(obj, "kotlin.jvm.functions.Function2");
        }
    }

    /**
     * Compares only command letters and parameter counts, never values. Null arrays give false,
     * but null elements are not allowed.
     */
    public static boolean sameCommandShapes(PathCommand[] first, PathCommand[] second) {
        if (first == null || second == null) return false;
        if (first.length != second.length) return false;
        for (int i = 0; i < first.length; i++) {
            PathCommand ca = first[i];
            PathCommand cb = second[i];
            if (ca.type != cb.type) return false;
            if (ca.params.length != cb.params.length) return false;
        }
        return true;
    }

    /**
     * Works like Arrays.copyOf: truncates, or pads with zeros when outputSize exceeds path.length.
     */
    public static float[] copyFloats(
            int outputSize,
            float[] path) {
        if (outputSize < 0) {
            throw new IllegalArgumentException();
        }
        int originSize = path.length;
        if (originSize < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int length = Math.min(outputSize, originSize);
        float[] copy = new float[outputSize];
        System.arraycopy(path, 0, copy, 0, length);
        return copy;
    }

    /**

// LutUtil.java, first commit lines 189-304
    }

    /**
     * Parses SVG-style path data into one PathCommand per command letter, with its numbers. The
     * first character is taken as a command letter. A trailing lone letter, such as a closing z,
     * is added after the loop with no values.
     */
    public static PathCommand[] parsePathData(
            String path) {
        ArrayList<PathCommand> list = new ArrayList<>();
        int start = 0;
        int end;
        for (end = 1; end < path.length(); end++) {
            // Advance to the next command letter; 'e' and 'E' belong to exponents.
            for (; end < path.length(); end++) {
                char c = path.charAt(end);
                // The products are ≤ 0 exactly when c lies in A..Z or a..z.
                if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0)
                        && c != 'e' && c != 'E') {
                    break;
                }
            }
            String instruction = path.substring(start, end).trim();
            if (!instruction.isEmpty()) {
                float[] values;

                if (instruction.charAt(0) == 'z' || instruction.charAt(0) == 'Z') {
                    values = new float[0];
                } else {
                    try {
                        // A command cannot hold more numbers than characters, which bounds size.
                        float[] tmp = new float[instruction.length()];
                        int length = instruction.length();
                        int size = 0;
                        int tokenStart = 1;
                        // Numbers may be separated by a space, a comma, a minus sign or a second
                        // dot: "M1.5.5-2e-3" gives 1.5, 0.5 and -0.002.
                        while (tokenStart < length) {
                            boolean prevWasExponent = false;
                            boolean dotFound = false;
                            boolean endFound = false;
                            boolean keepSeparator = false;

                            int k;
                            for (k = tokenStart; k < instruction.length(); k++) {
                                char c = instruction.charAt(k);
                                switch (c) {
                                    case ' ':
                                    case ',':
                                        prevWasExponent = false;
                                        endFound = true;
                                        break;
                                    case 'E':
                                    case 'e':
                                        prevWasExponent = true;
                                        break;
                                    case '-':
                                        // A minus sign not right after an exponent starts the next number.
                                        if (k != tokenStart && !prevWasExponent) {
                                            endFound = true;
                                            keepSeparator = true;
                                        }
                                        prevWasExponent = false;
                                        break;
                                    case '.':
                                        // A second dot starts the next number.
                                        if (!dotFound) {
                                            dotFound = true;
                                        } else {
                                            endFound = true;
                                            keepSeparator = true;
                                        }
                                        prevWasExponent = false;
                                        break;
                                    default:
                                        prevWasExponent = false;
                                        break;
                                }
                                if (endFound) {
                                    break;
                                }
                            }
                            if (tokenStart < k) {
                                tmp[size++] = Float.parseFloat(instruction.substring(tokenStart, k));
                            }
                            // When the separator itself begins the next number, scanning resumes
                            // on it instead of after it.
                            tokenStart = keepSeparator ? k : k + 1;
                        }
                        values = copyFloats(size, tmp);
                    } catch (NumberFormatException e) {
                        // Only NumberFormatException is wrapped, with the offending command in the
                        // message.
                        throw new RuntimeException(Strings.concatThree("error in parsing \"", instruction, "\""), e);
                    }
                }
                list.add(new PathCommand(instruction.charAt(0), values));
            }
            start = end;
        }
        if (end - start == 1 && start < path.length()) {
            list.add(new PathCommand(path.charAt(start), new float[0]));
        }
        return list.toArray(new PathCommand[0]);
    }

    /**
     * Each element is rebuilt through the PathCommand copy constructor, so the result shares no
     * elements with path.
     */
    public static PathCommand[] copyPath(PathCommand[] path) {
        PathCommand[] result = new PathCommand[path.length];
        for (int i = 0; i < path.length; i++) {
            result[i] = new PathCommand(path[i]);
        }
        return result;

// LutUtil.java, first commit lines 341-377
    }

    /**
     * Never returns null: an absent attribute or a failed lookup yields a value built with 0.
     * Color ints are taken inline; anything else is loaded through its resource id.
     */
    public static ResourceValue loadResourceValue(TypedArray array, XmlPullParser parser,
                                                  Resources.Theme theme,
                                                  String attrName,
                                                  int attrIndex) {
        ResourceValue value = null;
        if (hasAndroidAttr(parser, attrName)) {
            TypedValue tv = new TypedValue();
            array.getValue(attrIndex, tv);
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                value = new ResourceValue(null, null, tv.data);
            } else {
                Resources res = array.getResources();
                int resId = array.getResourceId(attrIndex, 0);
                try {
                    value = ResourceValue.createFromXml(res, resId, theme);
                } catch (Exception e) {
                    value = null;
                }
                if (value == null) {
                    value = new ResourceValue(null, null, 0);
                }
            }
        } else {
            value = new ResourceValue(null, null, 0);
        }
        return value;
    }

    public static boolean hasAndroidAttr(XmlPullParser parser, String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;

// LutUtil.java, first commit lines 722-803
        return new LutData(lutSize, table);
    }

    /**
     * Walks an OpenType font. The table directory gives the offset of the 'meta' table, its data
     * maps give the emoji metadata, and the result points at that FlatBuffers root table and its
     * vtable. A duplicate is read, so the caller's buffer position is left untouched.
     */
    public static MetadataEntry findMetadata(MappedByteBuffer buffer) {
        try {
            ByteBuffer buf = buffer.duplicate();
            buf.order(ByteOrder.BIG_ENDIAN);
            // Skips the 4-byte sfnt version; the 6 bytes after the table count are searchRange,
            // entrySelector and rangeShift.
            buf.position(buf.position() + 4);
            boolean found = false;

            int len = buf.getShort() & 0xffff;

            // A directory of more than 100 tables is rejected.
            if (len > 100) {
                throw new IOException("Cannot read metadata.");
            }

            buf.position(buf.position() + 6);

            long off1 = -1;

            // Look up the 'meta' table in the font's table directory.
            for (int i = 0; i < len; i++) {
                // Each 16-byte record is tag, checksum, offset and length; only the tag and the
                // offset are kept.
                int current = buf.getInt();
                buf.position(buf.position() + 4);
                long offset = buf.getInt() & 0xffffffffL;
                buf.position(buf.position() + 4);

                if (1835365473 == current) {
                    off1 = offset;
                    break;
                }
            }
            if (off1 == -1) {
                throw new IOException("Cannot read metadata.");
            }
            buf.position(buf.position() + (int) (off1 - buf.position()));
            // Skips version, flags and data offset in the 'meta' header; the map count follows.
            buf.position(buf.position() + 12);
            long entryCount = buf.getInt() & 0xffffffffL;
            // Find the 'Emji' or 'emji' data map inside it.
            for (int i = 0; i < entryCount; i++) {
                int type = buf.getInt();
                long data = buf.getInt() & 0xffffffffL;
                buf.getInt();
                if (1164798569 == type || 1701669481 == type) {
                    // Map data offsets are relative to the start of the 'meta' table.
                    buf.position((int) (data + off1));
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IOException("Cannot read metadata.");
            }
            MetadataEntry result = new MetadataEntry();

            // The metadata is a little-endian FlatBuffer. Its first int is the offset to the root
            // table, and the root table starts with a signed offset back to its vtable, whose
            // first short is the vtable size.
            buf.order(ByteOrder.LITTLE_ENDIAN);
            int rootOffset = buf.getInt(buf.position());
            int position = buf.position() + rootOffset;
            int vtableStart = position - buf.getInt(position);
            result.buffer = buf;
            result.position = position;
            result.vtableStart = vtableStart;
            result.vtableSize = buf.getShort(vtableStart);
            return result;
        } catch (IOException e) {
            // The IOException leaves this method unchecked, since its signature declares none.
            throw LutUtil.<RuntimeException>sneakyThrow(e);
        }

// LutUtil.java, first commit lines 850-860
     * Throws a ClassCastException with the original class name and "cannot be cast to" message.
     */
    public static void throwClassCast(Object obj, String targetClass) {
        String fromName = (obj == null) ? "null" : obj.getClass().getName();
        ClassCastException cce = new ClassCastException(
                fromName + " cannot be cast to " + targetClass);
        DngUtils.trimStackTrace(cce, LutUtil.class.getName());
        throw cce;
    }

    /**

// LutUtil.java, first commit lines 867-916

    public Config buildConfig(RequestOptions requestOptions) {
        Settings2Builder baseOptionsBuilder = (Settings2Builder) Settings2.defaultInstance.createBuilder();
        Optional modelAssetPath = requestOptions.modelAssetPath;
        Optional delegateOptions = requestOptions.delegateOptions;
        Objects.requireNonNull(baseOptionsBuilder);
        // Each present model source is handed to baseOptionsBuilder in the order path, file
        // descriptor, buffer.
        modelAssetPath.ifPresent(new Consumer2(baseOptionsBuilder, 0));
        requestOptions.modelAssetFileDescriptor.ifPresent(
                new Consumer2(baseOptionsBuilder, 1));
        requestOptions.modelAssetBuffer.ifPresent(
                new Consumer2(baseOptionsBuilder, 2));
        RequestSettingsBuilder requestOptionsBuilder =
                (RequestSettingsBuilder) RequestSettings.defaultInstance.createBuilder();

        int delegateType = Strings.ordinalOf(requestOptions.delegate);
        // Delegate options are applied through Consumer4 for ordinal 0 and Consumer3 for ordinal
        // 1; any other delegate leaves them unapplied.
        if (delegateType != 0) {
            if (delegateType == 1) {
                MessageBuilder clientBuilder =
                        (ConfigSettingsBuilder) ConfigSettings.defaultInstance.createBuilder();
                clientBuilder.ensureMutable();
                ((ConfigSettings) clientBuilder.instance).getClass();
                ConfigSettings clientConfig = (ConfigSettings) clientBuilder.build();
                requestOptionsBuilder.ensureMutable();
                ((RequestSettings) requestOptionsBuilder.instance).getClass();
                delegateOptions.ifPresent(
                        new Consumer3(this, requestOptionsBuilder));
            }
        } else {
            Defaults defaults = Defaults.defaultInstance;
            requestOptionsBuilder.getClass();
            requestOptionsBuilder.ensureMutable();
            ((RequestSettings) requestOptionsBuilder.instance).getClass();
            delegateOptions.ifPresent(
                    new Consumer4(this, requestOptionsBuilder));
        }
        MessageBuilder configBuilder = (ConfigBuilder) Config.defaultInstance.createBuilder();
        Settings2 baseOptionsProto = (Settings2) baseOptionsBuilder.build();
        configBuilder.ensureMutable();
        ((Config) configBuilder.instance).getClass();
        RequestSettings requestOptionsProto = (RequestSettings) requestOptionsBuilder.build();
        configBuilder.ensureMutable();
        ((Config) configBuilder.instance).getClass();
        return (Config) configBuilder.build();
    }

    public abstract Descriptor describe();
