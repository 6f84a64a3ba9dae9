/*
 * Turns a folder of Android library archives into inputs that a plain JVM build can compile and
 * test against: class files, rewritten resource folders, generated R sources and a packaged
 * resource file. main runs in a fixed order because each step reads what an earlier one left under
 * the build dir. The unpacked library directories feed class extraction, the macro table and the
 * resource rewrite. The aar-classes folder and the generated R sources then feed the Kotlin
 * compile. A nonzero exit from aapt or kotlinc stops the build with an IllegalStateException.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step, launched by Maven (exec-maven-plugin) after the AARs are copied to target/aars.
 *
 * 1. Unpacks each AAR under target/aar-unpacked and puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
 *    target/classes.
 * 2. Copies each AAR's res/ to target/aar-res/NAME/res, rewritten to forms that Debian's aapt 10
 *    reads (macros expanded, -v31 to -v35 folders dropped, newer value forms spelled the old way).
 * 3. Links src/main/res with them in one aapt run: the R classes of the app and of every AAR's
 *    package, the resource package, and com/android/tools/test_config.properties for Robolectric.
 *
 * 4. Compiles the Kotlin files it is given with kotlinc (target/kotlinc), reading the Java sources,
 *    into target/classes, where javac then finds them.
 *
 * Arguments: project dir, build dir (target), framework-res.apk, then the Kotlin files to compile.
 */
public class AndroidBuild {
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    /**
     * DOTALL lets a macro body span lines, and the lazy group ends the body at the first closing
     * macro tag.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_USE = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Matches folder names ending in -v31 through -v35, such as values-night-v31; -v30 or -v36 do
     * not match.
     */
    static final Pattern NEW_QUALIFIER = Pattern.compile(".*-v3[1-5]$");

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path unpacked = target.resolve("aar-unpacked");
        List<Path> libs = new ArrayList<>();
        // files returns a sorted list, so libs, the stamp text and the -S order come out the same
        // on every run.
        for (Path aar : files(target.resolve("aars"))) {
            String name = aar.getFileName().toString();
            if (!name.endsWith(".aar")) continue;
            // Drops the four-character ".aar" suffix, so foo.aar unpacks to aar-unpacked/foo. An
            // existing directory is reused as it stands.
            Path dir = unpacked.resolve(name.substring(0, name.length() - 4));
            if (!Files.isDirectory(dir)) unzip(aar, dir, false);
            libs.add(dir);
        }

        Path classes = target.resolve("classes");
        Path stamp = target.resolve("aar-classes.stamp");
        String unpackedList = libs.toString();
        // The stamp stores libs.toString(), so jars are extracted again only when the list of
        // library paths changes, not when a library's contents change.
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(unpackedList)) {
            deleteTree(target.resolve("aar-classes"));
            for (Path lib : libs) {
                List<Path> jars = new ArrayList<>();
                if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
                if (Files.isDirectory(lib.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    // Each jar goes both to classes, which joins the build output, and to
                    // aar-classes, which compileKotlin puts first on its class path.
                    unzip(jar, classes, true);
                    unzip(jar, target.resolve("aar-classes"), true);
                }
            }
            Files.createDirectories(target);
            Files.writeString(stamp, unpackedList);
        }

        // Macros of every library, expanded wherever they are used.
        Map<String, String> macros = new HashMap<>();
        for (Path lib : libs) {
            for (Path f : files(lib.resolve("res"))) {
                // Only files directly inside a folder starting with "values" are scanned,
                // qualified ones like values-en included. A later library's macro with the same
                // name replaces an earlier one.
                if (!f.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }

        Path aarRes = target.resolve("aar-res");
        // aar-res is rebuilt from scratch on each run, so files from removed libraries do not
        // linger.
        deleteTree(aarRes);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path lib : libs) {
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path out = aarRes.resolve(lib.getFileName()).resolve("res");
            for (Path f : files(res)) {
                String folder = f.getParent().getFileName().toString();
                // Every file in a -v31 to -v35 folder is skipped, so the whole folder is absent
                // from the copy.
                if (NEW_QUALIFIER.matcher(folder).matches()) continue;
                Path dest = out.resolve(res.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                // Non-XML files such as images are copied byte for byte. Only XML goes through
                // rewrite, and the folder name picks the rewrites.
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dest);
                    continue;
                }
                Files.writeString(dest, rewrite(Files.readString(f), folder, macros));
            }
            // A library whose res held only skipped folders produces no output folder and so gets
            // no -S flag.
            if (Files.isDirectory(out)) resDirs.add(out.toString());
        }

        String appPackage = "com.lanlaren.gcam";
        packages.remove(appPackage);
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -m creates package folders under -J, and -f overwrites an existing apk.
        // --auto-add-overlay lets later -S folders add new resources, not only override existing
        // ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(), "-F", apk.toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages are joined with colons, for example a.b:c.d.
            cmd.add(String.join(":", packages));
        }
        Path appRes = project.resolve("src/main/res");
        // The app's res is the first -S, and aapt gives the leftmost folder precedence, so app
        // resources win over same-named library ones.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let Robolectric find the files whatever its working directory is.
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");

        // Arguments after the third are Kotlin source paths relative to the project dir.
        if (args.length > 3) compileKotlin(project, target, Arrays.copyOfRange(args, 3, args.length));
    }

    static void compileKotlin(Path project, Path target, String[] sources) throws Exception {
        // Every file under target/kotlinc joins the compiler's class path, in sorted order.
        String compiler = files(target.resolve("kotlinc")).stream().map(Path::toString)
                .collect(Collectors.joining(File.pathSeparator));
        // compile-classpath.txt must exist, or readString throws. It is trimmed so a trailing
        // newline does not end up inside the last path.
        String classpath = target.resolve("aar-classes") + File.pathSeparator
                + Files.readString(target.resolve("compile-classpath.txt")).trim();
        // -no-stdlib and -no-reflect leave out kotlinc's own runtime jars, so the runtime must
        // come from the given class path. The Java source roots let Kotlin refer to Java classes
        // and the generated R before javac runs.
        List<String> cmd = new ArrayList<>(List.of("java", "-cp", compiler,
                "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect", "-jvm-target", "17",
                "-nowarn", "-cp", classpath,
                "-Xjava-source-roots=" + project.resolve("src/main/java") + "," + project.resolve("stubs/java")
                        + "," + target.resolve("generated-sources/r"),
                "-d", target.resolve("classes").toString()));
        for (String source : sources) cmd.add(project.resolve(source).toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("kotlinc failed");
    }

    /** Rewrites one resource XML of a library to the forms that aapt 10 reads. */
    static String rewrite(String xml, String folder, Map<String, String> macros) {
        if (folder.startsWith("values")) {
            // Definitions are removed here because main already collected their bodies.
            xml = MACRO.matcher(xml).replaceAll("");
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // A dimen ending in % becomes a fraction item, e.g. <dimen name="x">50%</dimen> turns
            // into <item type="dimen" format="fraction" name="x">50%</item>.
            xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
            xml = dropAndroidAttrFormats(xml);
        }
        // Turning each "@id/ into "@+id/ makes aapt create an id that no values file declares
        // instead of rejecting it.
        if (folder.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
        Matcher m = MACRO_USE.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // An unknown macro name keeps its original @macro/ text. Replaced text is not scanned
            // again, so a macro inside a macro body stays unexpanded.
            String value = macros.getOrDefault(m.group(1), m.group());
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Inside a declare-styleable, an android: attribute may not give a format. */
    static String dropAndroidAttrFormats(String xml) {
        // Group 1 is the text between "<attr" and name, and group 3 is the text after the quoted
        // name, up to the closing >.
        Pattern attr = Pattern.compile("<attr([^>]*?)name=\"android:([^\"]+)\"([^>]*?)>");
        Matcher m = attr.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // For <attr format="color" name="android:textColor"/>, group 1 becomes a single space
            // and group 3 is "/", giving <attr name="android:textColor"/>.
            String before = m.group(1).replaceAll("format=\"[^\"]*\"\\s*", "");
            String after = m.group(3).replaceAll("\\s*format=\"[^\"]*\"", "");
            m.appendReplacement(sb, Matcher.quoteReplacement("<attr" + before + "name=\"android:" + m.group(2) + "\"" + after + ">"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static List<Path> files(Path dir) throws IOException {
        // A missing path or a plain file gives an empty list, so callers need no existence checks.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            // Directories are filtered out, and sorting by full path fixes the order.
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path out, boolean skipMetaInf) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (skipMetaInf && e.getName().startsWith("META-INF/"))) continue;
                Path dest = out.resolve(e.getName()).normalize();
                // normalize followed by startsWith drops entries whose names lead outside out,
                // such as "../x".
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                // REPLACE_EXISTING lets a later jar overwrite a same-named file from an earlier
                // one. copy reads only the current entry's bytes from the stream.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order lists children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
