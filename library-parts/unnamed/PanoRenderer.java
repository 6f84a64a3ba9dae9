// Library code that R8 had merged into src/main/java/unnamed/PanoRenderer.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// PanoRenderer.java, first commit lines 453-511
    public static String escapeBytes(ByteSequence bs) {
        StringBuilder sb = new StringBuilder(bs.size());
        for (int i = 0; i < bs.size(); ++i) {
            byte b = bs.byteAt(i);
            switch (b) {
                case 34:
                    sb.append("\\\"");
                    break;
                case 39:
                    sb.append("\\'");
                    break;
                case 92:
                    sb.append("\\\\");
                    break;
                default: {
                    switch (b) {
                        case 7:
                            sb.append("\\a");
                            break;
                        case 8:
                            sb.append("\\b");
                            break;
                        case 9:
                            sb.append("\\t");
                            break;
                        case 10:
                            sb.append("\\n");
                            break;
                        case 11:
                            sb.append("\\v");
                            break;
                        case 12:
                            sb.append("\\f");
                            break;
                        case 13:
                            sb.append("\\r");
                            break;
                        default: {
                            // Only printable ASCII is copied as-is; everything else becomes a
                            // three-digit octal escape.
                            if (b >= 32 && b <= 126) {
                                sb.append((char) b);
                            } else {
                                sb.append('\\');
                                // 三位八进制转义
                                sb.append((char) (0x30 + ((b >>> 6) & 3)));
                                sb.append((char) (0x30 + ((b >>> 3) & 7)));
                                sb.append((char) (0x30 + (b & 7)));
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
        return sb.toString();
    }


// PanoRenderer.java, first commit lines 716-723
    }

    public static void checkPropertyName(String propertyName) throws CloneFailure {
        if (propertyName.length() == 0) throw new CloneFailure("Empty property name");
    }

    public static void checkNamespaceUri(String namespaceUri) throws CloneFailure {
        if (namespaceUri.length() == 0) throw new CloneFailure("Empty schema namespace URI");

// PanoRenderer.java, first commit lines 855-860
    public ContentInfoWrapper createRequest(Request request, Object key) {
        return null;
    }

    public abstract Intent createIntent(Request request, Object key);

