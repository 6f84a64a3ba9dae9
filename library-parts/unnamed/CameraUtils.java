// Library code that R8 had merged into src/main/java/unnamed/CameraUtils.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// CameraUtils.java, first commit lines 14-15
import android.view.Display;
import android.view.RoundedCorner;

// CameraUtils.java, first commit lines 69-72

    public static final ColorSpaceBuffer ioPoolSmall = new ColorSpaceBuffer(1);

    public static final ColorSpaceCache ioPoolLarge = new ColorSpaceCache(1);

// CameraUtils.java, first commit lines 172-195
    /**
     * Implied flags cascade downward: 4096 sets 2048, which sets 1024, which sets 512. The checks
     * must run in this order so a single high flag sets all three below it. A null argument starts
     * from fresh options.
     */
    public static XmpOptions prepareOptions(XmpOptions xmpOptions, Comparable comparable) throws XmpException {
        XmpOptions options = xmpOptions != null ? xmpOptions : new XmpOptions(1);
        if (options.isSet(4096)) {
            options.set(2048, true);
        }
        if (options.isSet(2048)) {
            options.set(1024, true);
        }
        if (options.isSet(1024)) {
            options.set(512, true);
        }
        // Compound nodes (structs, arrays) may carry no value text. A null or empty value passes.
        if (options.isCompound() && comparable != null && comparable.toString().length() > 0) {
            throw new XmpException("Structs and arrays can't have values");
        }
        options.assertConsistency(options.flags);
        return options;
    }


// CameraUtils.java, first commit lines 450-517
    public static int computeScrollOffset(ScrollMetrics metrics, LayoutHelper helper,
                                   View firstVisible, View lastVisible,
                                   LayoutManager lm, boolean positiveDirection) {
        // With no children, no items or a missing edge view, every estimate below is 0.
        if (lm.getChildCount() == 0 || metrics.getItemCount() == 0 ||
                firstVisible == null || lastVisible == null) {
            return 0;
        }
        int pos1 = LayoutManager.getPosition(firstVisible);
        int pos2 = LayoutManager.getPosition(lastVisible);
        if (!positiveDirection) {
            // Item count of the visible range, for example positions 3..7 give 5.
            return Math.abs(pos1 - pos2) + 1;
        }
        int scrolled = helper.getViewEnd(lastVisible) - helper.getViewStart(firstVisible);
        // Pixel span of the visible views, capped at the total layout space.
        return Math.min(helper.getTotalSpace(), scrolled);
    }

    public static int computePinnedOffset(ScrollMetrics metrics, LayoutHelper helper,
                                   View anchor, View lastVisible,
                                   LayoutManager lm, boolean positiveDirection,
                                   boolean atBottomOfList) {
        if (lm.getChildCount() == 0 || metrics.getItemCount() == 0 ||
                anchor == null || lastVisible == null) {
            return 0;
        }
        int pos1 = LayoutManager.getPosition(anchor);
        int pos2 = LayoutManager.getPosition(lastVisible);
        int posMin = Math.min(pos1, pos2);
        int posMax = Math.max(pos1, pos2);
        int pinned;
        if (atBottomOfList) {
            int total = metrics.getItemCount();
            // Counts items hidden past the last visible view when at the bottom, otherwise items
            // before the first visible one.
            pinned = Math.max(0, total - posMax - 1);
        } else {
            pinned = Math.max(0, posMin);
        }
        if (!positiveDirection) {
            return pinned;
        }
        int vSpan = Math.abs(helper.getViewEnd(lastVisible) - helper.getViewStart(anchor));
        int posSpan = Math.abs(LayoutManager.getPosition(anchor) - LayoutManager.getPosition(lastVisible));
        // Average item size: 500 px over positions 10..14 gives 100 px per item. Ten hidden items
        // then give 1000 px, plus how far the anchor start sits from the padding.
        float ratio = vSpan / (posSpan + 1.0f);
        return Math.round((pinned * ratio) + (helper.getStartAfterPadding() - helper.getViewStart(anchor)));
    }

    public static int computeFullSpan(ScrollMetrics metrics, LayoutHelper helper,
                               View anchor, View lastVisible,
                               LayoutManager lm, boolean positiveDirection) {
        if (lm.getChildCount() == 0 || metrics.getItemCount() == 0 ||
                anchor == null || lastVisible == null) {
            return 0;
        }
        if (!positiveDirection) {
            return metrics.getItemCount();
        }
        int vSpan = helper.getViewEnd(lastVisible) - helper.getViewStart(anchor);
        int posSpan = Math.abs(LayoutManager.getPosition(anchor) - LayoutManager.getPosition(lastVisible));
        float ratio = vSpan / (posSpan + 1.0f);
        // The average item size times the item count, for example 100 px * 50 items gives 5000.
        return (int) (ratio * metrics.getItemCount());
    }


// CameraUtils.java, first commit lines 533-549
            }
        }
    }

    public static void copyBytes(InputSource in, OutputSink out, int numBytes) throws IOException {
        byte[] buffer = new byte[8192];
        int remaining = numBytes;
        while (remaining > 0) {
            int read = Math.min(remaining, buffer.length);
            int bytesRead = in.read(buffer, 0x000000, read);
            // Every read must fill exactly the chunk requested. A short read throws, even though
            // earlier chunks have already been written.
            if (bytesRead == read) {
                remaining -= bytesRead;
                out.write(buffer, 0, read);
            } else {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");

// CameraUtils.java, first commit lines 584-604
    }

    public static int labLightnessToArgb(float lValue) {
        // Lightness is clamped: below 1 gives opaque black and above 99 gives opaque white.
        if (lValue < 1.0f) {
            return 0xFF000000;
        } else if (lValue > 99.0f) {
            return 0xFFFFFFFF;
        }

        float fy = (lValue + 16.0f) / 116.0f;
        // Above L* = 8 the cube is used, below it the linear segment. For example, 50 gives fy ≈
        // 0.569 and Y ≈ 0.1842.
        float adjustedY = (lValue > 8.0f) ? (fy * fy * fy) : (lValue / 903.2963f);
        float fy3 = fy * fy * fy;
        boolean isHighLightness = fy3 > 0.008856452f;
        // X and Z use the same relative value as Y, so the result is a neutral gray scaled by the
        // D65 white point.
        float fx = isHighLightness ? fy3 : (116.0f * fy - 16.0f) / 903.2963f;
        float fz = isHighLightness ? fy3 : (116.0f * fy - 16.0f) / 903.2963f;
        return XyzColorUtils.argbFromXyz(fx * whitePointD65[0], whitePointD65[1] * adjustedY, fz * whitePointD65[2]);

// CameraUtils.java, first commit lines 692-1020
    public static RoundedCornerInfo getRoundedCornerInfo(Display display, int position) {
        RoundedCornerInfo result;
        // Display.getRoundedCorner needs API 31, so older devices and displays without a rounded
        // corner give null.
        if (Build.VERSION.SDK_INT >= 31) {
            RoundedCorner corner = display.getRoundedCorner(position);
            if (corner != null) {
                int rawPos = corner.getPosition();
                int mappedPos;
                if (rawPos == 0) {
                    mappedPos = 0;
                } else if (rawPos == 1) {
                    mappedPos = 1;
                } else if (rawPos == 2) {
                    mappedPos = 2;
                } else if (rawPos == 3) {
                    mappedPos = 3;
                } else {
                    // Only corner positions 0..3 are accepted.
                    throw new IllegalArgumentException("Invalid position: " + rawPos);
                }
                int radius = corner.getRadius();
                Point center = corner.getCenter();
                result = new RoundedCornerInfo(mappedPos, radius, center);
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    // Walks the path from the schema node; nodes created on the way are removed again on failure
    public static XmpNode followXPath(final XmpNode node, final XmpPath path, final boolean createNodes, final XmpOptions leafOptions) throws XmpException {
        ArrayList segs = (ArrayList) path.segments;
        if (segs.size() == 0) {
            throw new XmpException("Empty XMPPath");
        }

        String rootName = path.getSegment(0x00000000).name;
        XmpNode currentNode = XmpNode.findChildByName(rootName, node.getChildren());

        if (currentNode == null && createNodes) {
            XmpOptions rootOpts = new XmpOptions(1);
            rootOpts.set(Integer.MIN_VALUE, true);
            currentNode = new XmpNode(rootName, null, rootOpts);
            currentNode.implicit = true;
            String nsUri = XmpMeta.schemaRegistry.getNamespaceUri(rootName);
            if (nsUri == null) {
                throw new XmpException("Unregistered schema namespace URI");
            }
            currentNode.value = nsUri;
            node.addChild(currentNode);
        }

        if (currentNode == null) {
            return null;
        }
        // firstNewNode is the top of the branch this call created. Removing it on any failure or
        // dead end takes the whole new branch away, so a failed lookup leaves the tree as it was.
        XmpNode firstNewNode = null;
        if (currentNode.implicit) {
            currentNode.implicit = false;
            firstNewNode = currentNode;
        }

        int idx = 1;
        while (idx < segs.size()) {
            try {
                XmpPathSegment seg = path.getSegment(idx);
                if (seg.kind == 1) {
                    currentNode = findOrCreateChild(currentNode, seg.name, createNodes);
                } else if (seg.kind == 2) {
                    // The name carries a one-character prefix ahead of the qualifier name, which
                    // is dropped here.
                    String qname = seg.name.substring(0x00000001);
                    XmpNode qual = XmpNode.findChildByName(qname, currentNode.qualifiers);
                    if (qual == null && createNodes) {
                        qual = new XmpNode(qname, null, null);
                        qual.implicit = true;
                        currentNode.addQualifier(qual);
                    }
                    currentNode = qual;
                } else {
                    if (!currentNode.getOptions().isSet(512)) {
                        throw new XmpException("Indexing applied to non-array");
                    }
                    int arrIdx;
                    if (seg.kind == 3) {
                        try {
                            String sInd = seg.name;
                            // Index segments are bracketed and 1-based: "[3]" parses to 3. Zero,
                            // negatives and non-digits throw.
                            arrIdx = Integer.parseInt(sInd.substring(0x00000001, sInd.length() - 1));
                        } catch (NumberFormatException e) {
                            throw new XmpException("Array index not digits.");
                        }
                        if (arrIdx <= 0) {
                            throw new XmpException("Array index must be larger than zero");
                        }
                        // Creation only appends. An index of exactly length + 1 adds an item, and
                        // any larger index resolves to null below, which rolls the branch back.
                        if (createNodes && arrIdx == currentNode.getChildrenLength() + 0x00000001) {
                            XmpNode newChild = new XmpNode("[]", null, null);
                            newChild.implicit = true;
                            currentNode.addChild(newChild);
                        }
                    } else if (seg.kind == 4) {
                        // Selects the last item. On an empty array this is 0, which the range
                        // check below turns into null.
                        arrIdx = currentNode.getChildrenLength();
                    } else if (seg.kind == 5) {
                        arrIdx = -1;
                        String[] qualParts = XmlLangUtil.parseAssignment(seg.name);
                        String qname = qualParts[0];
                        String qValue = qualParts[1];
                        int segFlags = seg.aliasForm;
                        if ("xml:lang".equals(qname)) {
                            String langNorm = XmlLangUtil.normalizeLanguageTag(qValue);
                            arrIdx = findLangAltIndex(currentNode, langNorm);
                            // A missing language item is only created when the segment carries
                            // flag 0x1000. It is inserted at position 1 with an "x-default"
                            // qualifier.
                            if (arrIdx < 0 && (segFlags & 0x1000) > 0) {
                                XmpNode newLang = new XmpNode("[]", null, null);
                                newLang.addQualifier(new XmpNode("xml:lang", "x-default", null));
                                currentNode.insertChild(0x00000001, newLang);
                                arrIdx = 1;
                            }
                        } else {
                            int searchIdx = 0x00000001;
                            while (searchIdx <= currentNode.getChildrenLength()) {
                                boolean foundMatch = false;
                                Iterator subIter = currentNode.getChild(searchIdx).iterateQualifiers();
                                while (subIter.hasNext()) {
                                    XmpNode sub = (XmpNode) subIter.next();
                                    if (qname.equals(sub.name) && qValue.equals(sub.value)) {
                                        foundMatch = true;
                                        break;
                                    }
                                }
                                if (foundMatch) {
                                    arrIdx = searchIdx;
                                    break;
                                }
                                searchIdx++;
                            }
                        }
                    } else if (seg.kind == 6) {
                        arrIdx = -1;
                        String[] fieldParts = XmlLangUtil.parseAssignment(seg.name);
                        String fieldName = fieldParts[0];
                        String fieldValue = fieldParts[1];

                        for (int searchIdx = 0x00000001; searchIdx <= currentNode.getChildrenLength() && arrIdx < 0; searchIdx++) {
                            XmpNode item = currentNode.getChild(searchIdx);
                            // Every item scanned must be a struct (flag 256), or the whole lookup
                            // throws.
                            if (!item.getOptions().isSet(256)) {
                                throw new XmpException("Field selector must be used on array of struct");
                            }
                            for (int fieldIdx = 0x00000001; fieldIdx <= item.getChildrenLength(); fieldIdx++) {
                                XmpNode field = item.getChild(fieldIdx);
                                if (fieldName.equals(field.name) && fieldValue.equals(field.value)) {
                                    arrIdx = searchIdx;
                                    break;
                                }
                            }
                        }
                    } else {
                        throw new XmpException("Unknown array indexing step in FollowXPathStep");
                    }

                    // Every selector kind ends in a 1-based index. Anything outside 1..length,
                    // including the -1 "not found", yields null.
                    if (arrIdx > 0 && arrIdx <= currentNode.getChildrenLength()) {
                        currentNode = currentNode.getChild(arrIdx);
                    } else {
                        currentNode = null;
                    }
                }

                if (currentNode == null) {
                    if (createNodes && firstNewNode != null) {
                        removeNode(firstNewNode);
                    }
                    return null;
                }
                if (currentNode.implicit) {
                    currentNode.implicit = false;
                    // A node created for an alias segment takes the alias form flags. A
                    // non-compound field that still has segments after it becomes a struct,
                    // because named children follow.
                    if (idx == 0x00000001 && path.getSegment(0x00000001).alias && path.getSegment(0x00000001).aliasForm != 0) {
                        currentNode.getOptions().set(path.getSegment(0x00000001).aliasForm, true);
                    } else if (idx < segs.size() - 1 && seg.kind == 1 && !currentNode.getOptions().isCompound()) {
                        currentNode.getOptions().set(256, true);
                    }
                    if (firstNewNode == null) {
                        firstNewNode = currentNode;
                    }
                }
                idx++;
            } catch (XmpException error) {
                if (firstNewNode != null) {
                    removeNode(firstNewNode);
                }
                throw error;
            }
        }

        // Leaf options are merged in only when this call created something. checkFlags runs on the
        // combined value before it is stored.
        if (firstNewNode != null) {
            XmpFlags nodeFlags = currentNode.getOptions();
            if (leafOptions != null) {
                int newFlags = leafOptions.flags | nodeFlags.flags;
                nodeFlags.checkFlags(newFlags);
                nodeFlags.flags = newFlags;
            }
            currentNode.options = currentNode.getOptions();
        }
        return currentNode;
    }

    public static XmpNode findOrCreateChild(XmpNode parent, String childName, boolean createIfMissing) throws XmpException {
        // Named children are allowed only under a schema (MIN_VALUE) or a struct (256). A node
        // just created by this walk may be turned into a struct, but never an array.
        if (!parent.getOptions().isSet(Integer.MIN_VALUE) && !parent.getOptions().isSet(256)) {
            if (!parent.implicit) {
                throw new XmpException("Named children only allowed for schemas and structs");
            }
            if (parent.getOptions().isSet(512)) {
                throw new XmpException("Named children not allowed for arrays");
            }
            if (createIfMissing) {
                parent.getOptions().set(256, true);
            }
        }
        XmpNode child = XmpNode.findChildByName(childName, parent.getChildren());
        if (child == null && createIfMissing) {
            child = new XmpNode(childName, null, new XmpOptions(1));
            child.implicit = true;
            parent.addChild(child);
        }
        return child;
    }

    // Detaches the node from its parent and drops a schema node left without children
    public static void removeNode(XmpNode node) {
        XmpNode parent = node.parent;
        String nodeName = node.name;
        if (node.getOptions().isSet(32)) {
            XmpFlags pf = parent.getOptions();
            if ("xml:lang".equals(nodeName)) {
                pf.set(64, false);
            } else if ("rdf:type".equals(nodeName)) {
                pf.set(128, false);
            }
            ((ArrayList) parent.getQualifiers()).remove(node);
            if (parent.qualifiers.isEmpty()) {
                pf.set(16, false);
                parent.qualifiers = null;
            }
        } else {
            ((ArrayList) parent.getChildren()).remove(node);
            if (parent.children.isEmpty()) {
                parent.children = null;
            }
        }
        // A schema node left empty is removed from its own parent as well, but only one level is
        // climbed.
        if (!parent.hasChildren() && parent.getOptions().isSet(Integer.MIN_VALUE)) {
            XmpNode grandParent = parent.parent;
            ((ArrayList) grandParent.getChildren()).remove(parent);
            if (grandParent.children.isEmpty()) {
                grandParent.children = null;
            }
        }
    }

    /**
     * Only the first qualifier of each item is checked for xml:lang. Returns a 1-based index, or
     * -1 when nothing matches.
     */
    public static int findLangAltIndex(XmpNode langAlt, String targetLang) throws XmpException {
        if (!langAlt.getOptions().isSet(512)) {
            throw new XmpException("Language item must be used on array");
        }
        for (int idx = 0x00000001; idx <= langAlt.getChildrenLength(); idx++) {
            XmpNode item = langAlt.getChild(idx);
            if (item.hasQualifier() && "xml:lang".equals(((XmpNode) ((ArrayList) item.getQualifiers()).get(0x00000000)).name)) {
                String itemLang = ((XmpNode) ((ArrayList) item.getQualifiers()).get(0x00000000)).value;
                if (targetLang.equals(itemLang)) {
                    return idx;
                }
            }
        }
        return -1;
    }

    // Moves the "x-default" item to the front of an alt-text array
    public static void normalizeLangAlt(XmpNode langAlt) {
        if (langAlt.getOptions().isSet(4096)) {
            for (int idx = 0x00000002; idx <= langAlt.getChildrenLength(); idx++) {
                XmpNode item = langAlt.getChild(idx);
                if (item.hasQualifier() && "x-default".equals(((XmpNode) ((ArrayList) item.getQualifiers()).get(0x00000000)).value)) {
                    try {
                        ((ArrayList) langAlt.getChildren()).remove(idx - 0x00000001);
                        if (langAlt.children.isEmpty()) {
                            langAlt.children = null;
                        }
                        langAlt.insertChild(0x00000001, item);
                    } catch (XmpException e) {
                    }
                    // The first match ends the method. When the item came from position 2, the
                    // item now at position 2 also gets its value.
                    if (idx != 0x00000002) {
                        return;
                    }
                    XmpNode firstItem = langAlt.getChild(0x00000002);
                    firstItem.value = item.value;
                    return;
                }
            }
        }
    }

