// Library code that R8 had merged into src/main/java/unnamed/Breadcrumbs.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// Breadcrumbs.java, first commit lines 17-18
import android.text.TextUtils;
import android.util.SparseArray;

// Breadcrumbs.java, first commit lines 28-29
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

// Breadcrumbs.java, first commit lines 42-43
import java.util.Arrays;
import java.util.BitSet;

// Breadcrumbs.java, first commit lines 45-46
import java.util.HashMap;
import java.util.HashSet;

// Breadcrumbs.java, first commit lines 52-53
import java.util.TreeMap;
import java.util.WeakHashMap;

// Breadcrumbs.java, first commit lines 491-493
    public static final NamedToken stateUndefined = new NamedToken(2, "UNDEFINED");
    public static final NamedToken stateReusableClaimed = new NamedToken(2, "REUSABLE_CLAIMED");


// Breadcrumbs.java, first commit lines 514-525
    }

    public static final byte[] PROFILE_MAGIC = {112, 114, 111, 0};
    public static final byte[] PROFILE_METADATA_MAGIC = {112, 114, 109, 0};
    public static final int[] PROFILE_VERSIONS = {2, 5};

    @Override
    public void b() {
    }

    @Override
    public void c() {

// Breadcrumbs.java, first commit lines 553-829
     * Serializes entries in the layout picked by versionBytes. It returns false for an unknown
     * version. Any exception, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public static boolean writeProfile(ByteArrayOutputStream baos, byte[] versionBytes, ProfileEntry[] entries) {
        try {
            if (Arrays.equals(versionBytes, ProfileFormatVersions.tag001a)) {
                // tag001a writes varint name length, class count and method count, then a 4-byte
                // checksum, the key, the class indices and the absolute method indices.
                Checks.writeVarint(baos, entries.length);
                for (ProfileEntry entry : entries) {
                    String string = buildDexKey(entry.apkName, entry.dexName, versionBytes);
                    byte[] stringBytes = string.getBytes(StandardCharsets.UTF_8);
                    Checks.writeVarint(baos, stringBytes.length);
                    Checks.writeVarint(baos, entry.classFlags.size());
                    Checks.writeVarint(baos, entry.methodIndices.length);
                    Checks.writeFixed(baos, entry.checksum, 4);
                    baos.write(stringBytes);
                    for (Integer index : entry.classFlags.keySet()) {
                        Checks.writeVarint(baos, index.intValue());
                    }
                    int[] iArr = entry.methodIndices;
                    int length = iArr.length;
                    for (int i = 0; i < length; i++) {
                        Checks.writeVarint(baos, iArr[i]);
                    }
                }
                return true;
            } else if (Arrays.equals(versionBytes, ProfileFormatVersions.tag009)) {
                // tag009 and tag010 share a header: a 1-byte dex count, a 4-byte uncompressed size
                // and a 4-byte compressed size, then the compressed body. This mirrors what
                // readProfileV1 reads.
                byte[] profileBytes = buildProfileBytes(entries, ProfileFormatVersions.tag009);
                Checks.writeFixed(baos, entries.length, 1);
                Checks.writeFixed(baos, profileBytes.length, 4);
                byte[] compressed = Checks.compress(profileBytes);
                Checks.writeFixed(baos, compressed.length, 4);
                baos.write(compressed);
                return true;
            } else if (Arrays.equals(versionBytes, ProfileFormatVersions.tag015)) {
                // tag015 writes three sections: dex names (kind 1, stored raw), methods (kind 3,
                // compressed) and classes (kind 4, compressed). A section table precedes the
                // contents.
                ArrayList<ProfileSection> sections = new ArrayList<>(3);
                ByteArrayOutputStream tempDexName = new ByteArrayOutputStream();
                try {
                    Checks.writeVarint(tempDexName, entries.length);
                    // The expected size assumes each Checks.writeVarint call here emits 2 bytes: 2
                    // for the count, then per dex 4+4+4 fixed bytes, 2 for the name length and the
                    // name. For example, one dex whose key takes 20 bytes gives 2 + 14 + 20 = 36.
                    // A mismatch throws.
                    int dexSize = 2;
                    for (ProfileEntry entry2 : entries) {
                        Checks.writeFixed(tempDexName, entry2.checksum, 4);
                        Checks.writeFixed(tempDexName, entry2.profileChecksum, 4);
                        Checks.writeFixed(tempDexName, entry2.classCount, 4);
                        String dexName = buildDexKey(entry2.apkName, entry2.dexName, versionBytes);
                        dexSize = dexSize + 4 + 4 + 4 + 2;
                        byte[] dexNameBytes = dexName.getBytes(StandardCharsets.UTF_8);
                        Checks.writeVarint(tempDexName, dexNameBytes.length);
                        dexSize += dexNameBytes.length;
                        tempDexName.write(dexName.getBytes(StandardCharsets.UTF_8));
                    }
                    byte[] dexNameBytes2 = tempDexName.toByteArray();
                    if (dexSize != dexNameBytes2.length) {
                        throw new IllegalStateException("Expected size " + dexSize + ", does not match actual size " + dexNameBytes2.length);
                    }
                    sections.add(new ProfileSection(1, false, dexNameBytes2));
                    tempDexName.close();
                    ByteArrayOutputStream tempMethods = new ByteArrayOutputStream();
                    try {
                        int methodSize = 0;
                        for (int dexIndex = 0; dexIndex < entries.length; dexIndex++) {
                            ProfileEntry entry = entries[dexIndex];
                            Checks.writeVarint(tempMethods, dexIndex);
                            // 4 bytes per dex covers the index and method-count varints, plus 2
                            // per method delta. This only holds when methodIndices has methodCount
                            // elements.
                            methodSize += 4;
                            Checks.writeVarint(tempMethods, entry.methodCount);
                            methodSize += entry.methodCount * 2;
                            int previousMethod = 0;
                            int[] iArr = entry.methodIndices;
                            int length = iArr.length;
                            int i = 0;
                            while (i < length) {
                                int methodIndex = iArr[i];
                                // Indices are written as deltas from the previous one, so
                                // methodIndices must be ascending.
                                Checks.writeVarint(tempMethods, methodIndex - previousMethod);
                                i++;
                                previousMethod = methodIndex;
                            }
                        }
                        byte[] methodBytes = tempMethods.toByteArray();
                        if (methodSize != methodBytes.length) {
                            throw new IllegalStateException("Expected size " + methodSize + ", does not match actual size " + methodBytes.length);
                        }
                        sections.add(new ProfileSection(3, true, methodBytes));
                        tempMethods.close();
                        ByteArrayOutputStream tempClasses = new ByteArrayOutputStream();
                        try {
                            int classSize = 0;
                            for (int dexIndex2 = 0; dexIndex2 < entries.length; dexIndex2++) {
                                ProfileEntry entry3 = entries[dexIndex2];
                                // The OR of every class's flags decides which hot-bit blocks
                                // writeHotBits emits for this dex.
                                int flagsToLookup = 0;
                                Iterator<Map.Entry<Integer, Integer>> it = entry3.classFlags.entrySet().iterator();
                                while (it.hasNext()) {
                                    int flags = it.next().getValue().intValue();
                                    flagsToLookup |= flags;
                                }
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                try {
                                    writeHotBits(stream, flagsToLookup, entry3);
                                    byte[] hotBitsBytes = stream.toByteArray();
                                    stream.close();
                                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                                    try {
                                        writeClassDeltas(stream2, entry3);
                                        byte[] classDeltasBytes = stream2.toByteArray();
                                        stream2.close();
                                        Checks.writeVarint(tempClasses, dexIndex2);
                                        // Each dex contributes its index varint and a 4-byte size
                                        // (6 bytes), then the flag varint (2), the hot bits and
                                        // the class deltas.
                                        int dexContributionSize = classDeltasBytes.length + hotBitsBytes.length + 2;
                                        classSize += 4 + 2;
                                        Checks.writeFixed(tempClasses, dexContributionSize, 4);
                                        Checks.writeVarint(tempClasses, flagsToLookup);
                                        tempClasses.write(hotBitsBytes);
                                        tempClasses.write(classDeltasBytes);
                                        classSize += dexContributionSize;
                                    } catch (Throwable th) {
                                        try {
                                            stream2.close();
                                        } catch (Throwable th2) {
                                            th.addSuppressed(th2);
                                        }
                                        throw th;
                                    }
                                } catch (Throwable th3) {
                                    try {
                                        stream.close();
                                    } catch (Throwable th4) {
                                        th3.addSuppressed(th4);
                                    }
                                    throw th3;
                                }
                            }
                            byte[] classBytes = tempClasses.toByteArray();
                            if (classSize != classBytes.length) {
                                throw new IllegalStateException("Expected size " + classSize + ", does not match actual size " + classBytes.length);
                            }
                            sections.add(new ProfileSection(4, true, classBytes));
                            tempClasses.close();
                            ArrayList<byte[]> sectionContents = new ArrayList<>(3);
                            // Offsets count a 12-byte prefix plus 16 bytes per table row: id,
                            // offset, size and uncompressed size. With three sections, the first
                            // content starts at 12 + 48 = 60.
                            long sectionHeaderLen = 4 + 4 + 4 + (sections.size() * 16);
                            Checks.writeFixed(baos, sections.size(), 4);
                            long sectionPos = sectionHeaderLen;
                            for (int sectIndex = 0; sectIndex < sections.size(); sectIndex++) {
                                ProfileSection section = sections.get(sectIndex);
                                long sectionId;
                                // The section id is kind minus one. Only kinds 1 to 5 are known,
                                // and any other kind throws.
                                switch (section.kind) {
                                    case 1:
                                        sectionId = 0;
                                        break;
                                    case 2:
                                        sectionId = 1;
                                        break;
                                    case 3:
                                        sectionId = 2;
                                        break;
                                    case 4:
                                        sectionId = 3;
                                        break;
                                    case 5:
                                        sectionId = 4;
                                        break;
                                    default:
                                        throw null;
                                }
                                byte[] rawContent = section.bytes;
                                long size = 0;
                                Checks.writeFixed(baos, sectionId, 4);
                                Checks.writeFixed(baos, sectionPos, 4);
                                if (section.compressed) {
                                    long uncompressedSize = rawContent.length;
                                    byte[] rawContent2 = Checks.compress(rawContent);
                                    sectionContents.add(rawContent2);
                                    Checks.writeFixed(baos, rawContent2.length, 4);
                                    Checks.writeFixed(baos, uncompressedSize, 4);
                                    size = rawContent2.length;
                                } else {
                                    sectionContents.add(rawContent);
                                    Checks.writeFixed(baos, rawContent.length, 4);
                                    // An uncompressed size of 0 marks a section stored raw.
                                    Checks.writeFixed(baos, 0L, 4);
                                    size = rawContent.length;
                                }
                                sectionPos += size;
                            }
                            // All contents are written after the whole table, in table order, so
                            // the running sectionPos offsets stay valid.
                            for (int contentIndex = 0; contentIndex < sectionContents.size(); contentIndex++) {
                                baos.write(sectionContents.get(contentIndex));
                            }
                            return true;
                        } catch (Throwable th5) {
                            try {
                                tempClasses.close();
                            } catch (Throwable th6) {
                                th5.addSuppressed(th6);
                            }
                            throw th5;
                        }
                    } catch (Throwable th7) {
                        try {
                            tempMethods.close();
                        } catch (Throwable th8) {
                            th7.addSuppressed(th8);
                        }
                        throw th7;
                    }
                } catch (Throwable th9) {
                    try {
                        tempDexName.close();
                    } catch (Throwable th10) {
                        th9.addSuppressed(th10);
                    }
                    throw th9;
                }
            } else if (Arrays.equals(versionBytes, ProfileFormatVersions.tag010)) {
                byte[] profileBytes2 = buildProfileBytes(entries, ProfileFormatVersions.tag010);
                Checks.writeFixed(baos, entries.length, 1);
                Checks.writeFixed(baos, profileBytes2.length, 4);
                byte[] compressed2 = Checks.compress(profileBytes2);
                Checks.writeFixed(baos, compressed2.length, 4);
                baos.write(compressed2);
                return true;
            } else if (!Arrays.equals(versionBytes, ProfileFormatVersions.tag005)) {
                return false;
            } else {
                // tag005 writes a 1-byte count. Per dex it writes varint name and method counts, a
                // 4-byte field of classFlags.size() * 4, the checksum and the key. Each class
                // index is followed by a 0 varint, then come the absolute method indices.
                Checks.writeFixed(baos, entries.length, 1);
                for (ProfileEntry entry4 : entries) {
                    int classCount = entry4.classFlags.size() * 4;
                    String dexName2 = buildDexKey(entry4.apkName, entry4.dexName, versionBytes);
                    byte[] dexNameBytes2 = dexName2.getBytes(StandardCharsets.UTF_8);
                    Checks.writeVarint(baos, dexNameBytes2.length);
                    Checks.writeVarint(baos, entry4.methodIndices.length);
                    Checks.writeFixed(baos, classCount, 4);
                    Checks.writeFixed(baos, entry4.checksum, 4);
                    baos.write(dexNameBytes2);
                    for (Integer idx2 : entry4.classFlags.keySet()) {
                        Checks.writeVarint(baos, idx2.intValue());
                        Checks.writeVarint(baos, 0);
                    }
                    for (int index2 : entry4.methodIndices) {
                        Checks.writeVarint(baos, index2);
                    }
                }
                return true;
            }
        } catch (Throwable th11) {
            throw sneakyThrow(th11);
        }
    }

    /**

// Breadcrumbs.java, first commit lines 851-941
     * The body is class deltas, then method index deltas, then a bitset of 2 bits per class. This
     * matches the order parseProfileEntries reads.
     */
    public static void writeClassSection(ByteArrayOutputStream baos, ProfileEntry entry) throws IOException {
        writeClassDeltas(baos, entry);
        int classCount = entry.classCount;
        int previous = 0;
        for (int index : entry.methodIndices) {
            int delta = index - previous;
            Checks.writeVarint(baos, delta);
            previous = index;
        }
        // Flag 2 sets bit classIndex and flag 4 sets bit classIndex + classCount, low bit first
        // within each byte. For example, with classCount 5, class 3 with flag 4 sets bit 8, which
        // is byte 1, bit 0.
        byte[] classSetBytes = new byte[((((classCount * 2) + 7) & -8) / 8)];
        for (Map.Entry<Integer, Integer> item : entry.classFlags.entrySet()) {
            int classIndex = item.getKey().intValue();
            int flagsToLookup = item.getValue().intValue();
            if ((flagsToLookup & 2) != 0) {
                classSetBytes[classIndex / 8] = (byte) (classSetBytes[classIndex / 8] | (1 << (classIndex % 8)));
            }
            if ((flagsToLookup & 4) != 0) {
                byte b = (byte) (classSetBytes[(classIndex + classCount) / 8] | (1 << ((classIndex + classCount) % 8)));
                classSetBytes[(classIndex + classCount) / 8] = b;
            }
        }
        baos.write(classSetBytes);
    }

    /**
     * The field order matches the dex header that parseProfileEntries reads.
     */
    public static void writeDexHeader(ByteArrayOutputStream baos, ProfileEntry entry, String dexName) throws IOException {
        byte[] dexNameBytes = dexName.getBytes(StandardCharsets.UTF_8);
        Checks.writeVarint(baos, dexNameBytes.length);
        Checks.writeVarint(baos, entry.methodCount);
        Checks.writeFixed(baos, entry.dataSize, 4);
        Checks.writeFixed(baos, entry.checksum, 4);
        Checks.writeFixed(baos, entry.classCount, 4);
        baos.write(dexNameBytes);
    }

    /**
     * One block of classCount bits is written for each flag in flagsToLookup other than flag 1, in
     * the order flag 2 then flag 4.
     */
    public static void writeHotBits(ByteArrayOutputStream baos, int flagsToLookup, ProfileEntry entry) throws IOException {
        int classCount = entry.classCount;
        int bits = Integer.bitCount(flagsToLookup & ~1);
        // Example: with flags 1, 2 and 4 in the lookup, bits is 2. With classCount 10, that gives
        // 20 bits, rounded up to 3 bytes.
        byte[] hotBitsBytes = new byte[((((bits * classCount) + 7) & -8) / 8)];
        for (Map.Entry<Integer, Integer> item : entry.classFlags.entrySet()) {
            int index = item.getKey().intValue();
            int flags = item.getValue().intValue();
            int set = 0;
            // The loop visits flags 1, 2 and 4. set advances for every looked-up flag, even when
            // this class lacks it, which keeps later blocks aligned. For example, class 4 with
            // flag 4 lands in block 1 at bit 14, which is byte 1, bit 6.
            for (int i = 1; i <= 4; i *= 2) {
                if (i != 1 && (i & flagsToLookup) != 0) {
                    if ((i & flags) == i) {
                        hotBitsBytes[((set * classCount) + index) / 8] = (byte) (hotBitsBytes[((set * classCount) + index) / 8] | (1 << (((set * classCount) + index) % 8)));
                    }
                    set++;
                }
            }
        }
        baos.write(hotBitsBytes);
    }

    /**
     * Only classes carrying flag 1 are written, each as a delta from the previous such class
     * followed by a 0 varint. Sorted TreeMap keys keep the deltas non-negative.
     */
    public static void writeClassDeltas(ByteArrayOutputStream baos, ProfileEntry entry) throws IOException {
        int previousClass = 0;
        for (Map.Entry<Integer, Integer> item : entry.classFlags.entrySet()) {
            int classIndex = item.getKey().intValue();
            int flags = item.getValue().intValue();
            if ((flags & 1) != 0) {
                int delta = classIndex - previousClass;
                Checks.writeVarint(baos, delta);
                Checks.writeVarint(baos, 0);
                previousClass = classIndex;
            }
        }
    }

    /**

// Breadcrumbs.java, first commit lines 1577-1674
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListKey key = new ColorStateListKey(resources, theme);
        ColorStateList newColorStateList = null;
        ColorStateList cached;
        synchronized (ColorStateListCache.lock) {
            cached = null;
            SparseArray entries = (SparseArray) ColorStateListCache.cache.get(key);
            if (entries != null && entries.size() > 0) {
                ColorStateListEntry entry = (ColorStateListEntry) entries.get(resId);
                if (entry != null) {
                    if (entry.configuration.equals(resources.getConfiguration()) && ((theme == null && entry.themeHashCode == 0) || (theme != null && entry.themeHashCode == theme.hashCode()))) {
                        cached = entry.colorStateList;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        // The TypedValue is reused per thread to avoid an allocation on each call.
        ThreadLocal tempValues = ColorStateListCache.tempValues;
        TypedValue value = (TypedValue) tempValues.get();
        if (value == null) {
            value = new TypedValue();
            tempValues.set(value);
        }
        resources.getValue(resId, value, true);
        int type = value.type;
        // plain color values are left to Resources; anything else is inflated from XML
        if (type < 28 || type > 31) {
            XmlResourceParser xml = resources.getXml(resId);
            try {
                newColorStateList = ColorStateListInflater.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                // falls back to Resources below
            } finally {
                xml.close();
            }
        }
        // Only XML-inflated lists are cached. Plain colors and failed inflations are always
        // fetched from Resources.
        if (newColorStateList != null) {
            synchronized (ColorStateListCache.lock) {
                WeakHashMap weakHashMap = ColorStateListCache.cache;
                SparseArray sparseArray = (SparseArray) weakHashMap.get(key);
                if (sparseArray == null) {
                    sparseArray = new SparseArray<>();
                    weakHashMap.put(key, sparseArray);
                }
                sparseArray.append(resId, new ColorStateListEntry(newColorStateList, key.resources.getConfiguration(), theme));
            }
        } else {
            newColorStateList = resources.getColorStateList(resId, theme);
        }
        return newColorStateList;
    }

    public static BackEventPair newBackEventPair(final BackEventHandler completionCallback, final BackEventHandler cancellationCallback, final BackEventCallback progressCallback, final BackEventCallback backPressedCallback) {
        return new BackEventPair(completionCallback, cancellationCallback, progressCallback, backPressedCallback);
    }

    /**
     * Does nothing when no controller is tagged or it is already attached. Otherwise it marks the
     * controller attached and observes the lifecycle.
     */
    public static final void attachToLifecycle(CloseableRegistry holder, SavedStateStore registry, androidx.lifecycle.a lifecycle) {
        NullChecks.checkParameterNotNull(registry, "registry");
        NullChecks.checkParameterNotNull(lifecycle, "lifecycle");
        Object tagged = null;
        HashMap map = holder.entries;
        if (map != null) {
            synchronized (map) {
                tagged = holder.entries.get("androidx.lifecycle.savedstate.vm.tag");
            }
        }
        SavedStateHandleController controller = (SavedStateHandleController) tagged;
        if (controller == null) {
            return;
        }
        if (controller.a) {
            return;
        }
        if (controller.a) {
            throw new IllegalStateException("Already attached to lifecycleOwner");
        }
        controller.a = true;
        lifecycle.a(controller);
        registry.registerProvider(null, null);

        LifecycleState currentState = lifecycle.c;
        // Recreation is scheduled at once when the lifecycle is INITIALIZED or at least STARTED.
        // Otherwise an observer is added to do it later.
        if (currentState == LifecycleState.INITIALIZED || currentState.compareTo(LifecycleState.STARTED) >= 0) {
            registry.scheduleRecreation();
        } else {
            lifecycle.a(new LegacySavedStateHandleController$tryToAddRecreator$1(lifecycle, registry));
        }

// Breadcrumbs.java, first commit lines 1693-1759
     * result is used as an out-parameter. type receives the last 32-bit varint, timestamp the last
     * 64-bit varint, and url the last parsed value.
     */
    public static int readBytesField(byte[] data, int position, UrlEntry result) throws ProtoDecodeException {
        int position2 = readVarint32(data, position, result);
        int length = result.type;
        // A negative length is rejected, as is a length running past the end of data. A zero
        // length shares ByteSequence.EMPTY instead of copying.
        if (length < 0) {
            throw ProtoDecodeException.negativeEmbeddedSize();
        } else if (length > data.length - position2) {
            throw ProtoDecodeException.truncatedMessage();
        } else if (length == 0) {
            result.url = ByteSequence.EMPTY;
            return position2;
        } else {
            result.url = ByteSequence.copyFrom(data, position2, length);
            return position2 + length;
        }
    }

    /**
     * Consecutive elements of one repeated field are read while the next tag equals tag. On a
     * different tag, the returned position is still before that tag, so the caller reads it again.
     */
    public static int parseRepeatedField(SchemaAccessor accessor, int tag, byte[] data, int position, int limit, MessageList output, UrlEntry result) throws ProtoDecodeException {
        MessageType newMessage = accessor.createType();
        int position2 = readNestedMessage(newMessage, accessor, data, position, limit, result);
        // Each element is made immutable before it is added to output.
        accessor.makeImmutable(newMessage);
        result.url = newMessage;
        output.add(newMessage);
        while (position2 < limit) {
            int position3 = readVarint32(data, position2, result);
            if (tag != result.type) {
                break;
            }
            MessageType nextMessage = accessor.createType();
            position2 = readNestedMessage(nextMessage, accessor, data, position3, limit, result);
            accessor.makeImmutable(nextMessage);
            result.url = nextMessage;
            output.add(nextMessage);
        }
        return position2;
    }

    public static int readNestedMessage(Object message, SchemaAccessor accessor, byte[] data, int position, int limit, UrlEntry result) throws ProtoDecodeException {
        // A first byte of 0 to 127 is the whole length. A negative byte has the continuation bit
        // set and goes to the slow varint path.
        int position2 = position + 1;
        int length = data[position];
        if (length < 0) {
            position2 = readVarint32Slow(length, data, position2, result);
            length = result.type;
        }
        // The length is bounded by limit, not by data.length, so a nested message cannot read past
        // its enclosing one.
        if (length < 0 || length > limit - position2) {
            throw ProtoDecodeException.truncatedMessage();
        }
        int end = position2 + length;
        accessor.mergeFrom(message, data, position2, end, result);
        result.url = message;
        return end;
    }

    /**

// Breadcrumbs.java, first commit lines 1771-1845
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        } else if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return new NotificationHelper(context).manager.areNotificationsEnabled() ? 0 : -1;
        } else {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }

    /**
     * Skips one unknown field and records it. Wire types are 0 varint, 1 fixed64, 2
     * length-delimited, 3 start-group and 5 fixed32. An end-group tag or an unknown type on its
     * own is rejected.
     */
    public static int parseUnknownField(int tag, byte[] data, int position, int limit, UnknownFields unknownFields, UrlEntry result) throws ProtoDecodeException {
        // A field number of zero is invalid.
        if (tag >>> 3 == 0) {
            throw new ProtoDecodeException("Protocol message contained an invalid tag (zero).");
        }
        int wireType = tag & 7;
        if (wireType == 0) {
            int position2 = readVarint64(data, position, result);
            unknownFields.addField(tag, result.timestamp);
            return position2;
        } else if (wireType == 1) {
            unknownFields.addField(tag, readFixed64(data, position));
            return position + 8;
        } else if (wireType == 2) {
            int position22 = readVarint32(data, position, result);
            int length = result.type;
            if (length < 0) {
                throw ProtoDecodeException.negativeEmbeddedSize();
            } else if (length > data.length - position22) {
                throw ProtoDecodeException.truncatedMessage();
            } else if (length == 0) {
                unknownFields.addField(tag, ByteSequence.EMPTY);
                return position22;
            } else {
                unknownFields.addField(tag, ByteSequence.copyFrom(data, position22, length));
                return position22 + length;
            }
        } else if (wireType != 3) {
            if (wireType == 5) {
                unknownFields.addField(tag, readFixed32(data, position));
                return position + 4;
            }
            throw new ProtoDecodeException("Protocol message contained an invalid tag (zero).");
        } else {
            // group: read nested fields until the matching end-group tag
            int endTag = (tag & -8) | 4;
            // Groups nest recursively. Reaching limit before the matching end-group tag fails the
            // parse.
            UnknownFields subFields = UnknownFields.newInstance();
            int position3 = position;
            int endTag2 = 0;
            while (true) {
                if (position3 >= limit) {
                    break;
                }
                int position4 = readVarint32(data, position3, result);
                int endTag3 = result.type;
                if (endTag3 == endTag) {
                    endTag2 = endTag3;
                    position3 = position4;
                    break;
                }
                position3 = parseUnknownField(endTag3, data, position4, limit, subFields, result);
                endTag2 = endTag3;
            }
            if (position3 <= limit && endTag2 == endTag) {
                unknownFields.addField(tag, subFields);
                return position3;
            }
            throw new ProtoDecodeException("Failed to parse the message.");
        }
