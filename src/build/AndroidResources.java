/*
 * AndroidResources: the Android part of the Maven build (no Gradle, no Android SDK). JDK only.
 *
 * exec-maven-plugin runs it in generate-sources as `java src/build/AndroidResources.java key=value ...`
 * (the arguments are listed in pom.xml). Its inputs are three lists of AAR files written by
 * maven-dependency-plugin build-classpath: runtime scope (aarsMain), compile scope = runtime + provided
 * (aarsCompile) and test scope (aarsTest), each in pom order. It:
 *   1. extracts every AAR into target/aars/<group path>/<artifact>/<version>/ (repository layout, because
 *      artifact-version alone collides, e.g. android.arch.core:runtime vs android.arch.lifecycle:runtime);
 *   2. unzips classes.jar + libs/*.jar of the runtime and compile AARs into target/classes and of the
 *      test-only AARs into target/test-classes: Maven puts those directories first on the class paths of
 *      kotlinc, javac and surefire. A stamp file in each directory holds its AAR list; when a list changes
 *      (e.g. a version bump) the directory is emptied first;
 *   3. copies src/main/res and every runtime AAR's non-empty res/ to target/aapt/res/..., rewriting the
 *      AAPT2-only syntax that aapt v1 rejects (see rewrite());
 *   4. runs Debian's aapt (v1) once for all of them: R.java for the app and for every library package
 *      (--extra-packages), and target/aapt/resources.ap_; skipped when nothing changed. The command is
 *      written to target/aapt/aapt-command.txt; on an error the build fails with aapt's output;
 *   5. writes com/android/tools/test_config.properties (the three keys Robolectric reads).
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidResources {
    static final Map<String, String> args = new HashMap<>();
    static Path buildDir, localRepo;

    public static void main(String[] argv) throws Exception {
        for (String a : argv) {
            int i = a.indexOf('=');
            if (i < 0) fail("argument is not key=value: " + a);
            args.put(a.substring(0, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        buildDir = path("buildDir");
        localRepo = path("localRepo");
        List<Path> main = readList("aarsMain");
        LinkedHashSet<Path> onClasses = new LinkedHashSet<>(main);
        onClasses.addAll(readList("aarsCompile"));
        List<Path> onTestClasses = readList("aarsTest").stream().filter(p -> !onClasses.contains(p)).collect(Collectors.toList());

        Map<Path, Path> extracted = new HashMap<>();
        for (Path aar : onClasses) extracted.put(aar, extract(aar));
        for (Path aar : onTestClasses) extracted.put(aar, extract(aar));
        unpackClasses(path("classesDir"), onClasses, extracted);
        unpackClasses(path("testClassesDir"), onTestClasses, extracted);
        runAapt(main, extracted);
        writeTestConfig();
        log("done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---- 1. AARs ------------------------------------------------------------------------------------------

    /** Extracts an AAR once into target/aars/<repository layout>/; returns that directory. */
    static Path extract(Path aar) throws IOException {
        Path dest = aar.startsWith(localRepo)
                ? buildDir.resolve("aars").resolve(localRepo.relativize(aar.getParent()).toString())
                : buildDir.resolve("aars/_other").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        Path marker = dest.resolve(".extracted");
        String id = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
        if (Files.isRegularFile(marker) && Files.readString(marker).equals(id)) return dest;
        deleteTree(dest);
        unzip(aar, dest, name -> true);
        Files.writeString(marker, id);
        return dest;
    }

    /** Unzips the classes of the given AARs into dir, unless dir's stamp says they are there already. */
    static void unpackClasses(Path dir, Collection<Path> aars, Map<Path, Path> extracted) throws IOException {
        if (!dir.startsWith(buildDir)) fail(dir + " is outside " + buildDir + "; refusing to empty it");
        Path stamp = dir.resolve(".aar-classes");
        String list = aars.stream().map(a -> a + " " + a.toFile().length() + " " + a.toFile().lastModified())
                .collect(Collectors.joining("\n"));
        if (Files.isRegularFile(stamp) && Files.readString(stamp).equals(list)) return;
        long t = System.currentTimeMillis();
        deleteTree(dir);   // stale classes of a replaced AAR version; javac/kotlinc run after this step anyway
        Files.createDirectories(dir);
        int jars = 0;
        for (Path aar : aars) {
            Path root = extracted.get(aar);
            List<Path> classJars = new ArrayList<>();
            if (Files.isRegularFile(root.resolve("classes.jar"))) classJars.add(root.resolve("classes.jar"));
            if (Files.isDirectory(root.resolve("libs")))
                try (Stream<Path> s = Files.list(root.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(classJars::add);
                }
            for (Path jar : classJars) {
                // first AAR wins on duplicates; signatures, manifests and module descriptors would only confuse javac
                unzip(jar, dir, name -> !name.equals("META-INF/MANIFEST.MF") && !name.startsWith("META-INF/versions/")
                        && !name.endsWith("module-info.class") && !name.matches("META-INF/[^/]+\\.(SF|RSA|DSA)"));
                jars++;
            }
        }
        Files.writeString(stamp, list);
        log("unpacked " + jars + " jars of " + aars.size() + " AARs into " + dir + " (" + (System.currentTimeMillis() - t) + " ms)");
    }

    // ---- 3./4. resources and aapt ---------------------------------------------------------------------------

    static void runAapt(List<Path> main, Map<Path, Path> extracted) throws Exception {
        Path manifest = path("manifest"), resDir = path("resDir"), assetsDir = path("assetsDir");
        Path framework = path("framework"), genDir = path("genDir");
        Path work = buildDir.resolve("aapt"), apk = work.resolve("resources.ap_");
        String appPackage = args.get("appPackage");
        if (!Files.isRegularFile(manifest)) fail("no manifest at " + manifest);
        if (!Files.isRegularFile(framework)) fail("no " + framework + " (apt-get install android-framework-res)");

        // libraries with resources (their res/ in pom order: dependents first, aapt gives the leftmost -S priority)
        // and the packages that get an R class (non-empty R.txt)
        List<Path> libRes = new ArrayList<>();
        LinkedHashSet<String> extraPackages = new LinkedHashSet<>();
        for (Path aar : main) {
            Path root = extracted.get(aar);
            if (hasFiles(root.resolve("res"))) libRes.add(root.resolve("res"));
            Path rTxt = root.resolve("R.txt");
            if (Files.isRegularFile(rTxt) && !Files.readString(rTxt).isBlank()) {
                Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("AndroidManifest.xml")));
                if (m.find() && !m.group(1).equals(appPackage)) extraPackages.add(m.group(1));
            }
        }
        String inputs = String.join("\n", manifest.toString(), resDir.toString(), assetsDir.toString(), framework.toString(),
                args.get("aapt"), libRes.toString(), extraPackages.toString());
        Path inputsStamp = work.resolve("aapt-inputs.txt");
        long newest = Math.max(newest(manifest), Math.max(newest(resDir), newest(assetsDir)));
        if (Files.isRegularFile(apk) && Files.isRegularFile(genDir.resolve(appPackage.replace('.', '/') + "/R.java"))
                && Files.isRegularFile(inputsStamp) && Files.readString(inputsStamp).equals(inputs)
                && Files.getLastModifiedTime(apk).toMillis() > newest) {
            log("aapt up to date");
            return;
        }

        long t = System.currentTimeMillis();
        Path resOut = work.resolve("res");
        deleteTree(resOut);
        deleteTree(genDir);
        Files.createDirectories(genDir);
        List<String> cmd = new ArrayList<>(List.of(args.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString()));
        if (hasFiles(resDir)) {
            copyRes(resDir, resOut.resolve("app"));
            cmd.addAll(List.of("-S", resOut.resolve("app").toString()));
        }
        for (Path res : libRes) {
            Path out = resOut.resolve(buildDir.resolve("aars").relativize(res.getParent()).toString());
            copyRes(res, out);
            cmd.addAll(List.of("-S", out.toString()));
        }
        if (Files.isDirectory(assetsDir)) cmd.addAll(List.of("-A", assetsDir.toString()));
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        cmd.addAll(List.of("-J", genDir.toString(), "-F", apk.toString()));
        StringBuilder shown = new StringBuilder(cmd.get(0) + " " + cmd.get(1));   // one option (and its value) per line
        for (int i = 2; i < cmd.size(); i++) shown.append(cmd.get(i).startsWith("-") ? " \\\n  " : " ").append(cmd.get(i));
        Files.writeString(work.resolve("aapt-command.txt"), shown + "\n");

        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output;
        try (InputStream in = p.getInputStream()) { output = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        int rc = p.waitFor();
        Files.writeString(work.resolve("aapt-output.txt"), output);
        if (rc != 0) {
            System.err.println(output.replace(resOut.resolve("app") + "/", resDir + "/"));   // point at the real files
            fail("aapt failed (exit " + rc + "); command in " + work.resolve("aapt-command.txt"));
        }
        Files.writeString(inputsStamp, inputs);
        Files.setLastModifiedTime(apk, FileTime.fromMillis(Math.max(System.currentTimeMillis(), newest + 1)));
        log("aapt: " + (hasFiles(resDir) ? "app + " : "") + libRes.size() + " library res dirs, R for "
                + (1 + extraPackages.size()) + " packages (" + (System.currentTimeMillis() - t) + " ms)");
    }

    /** Copies a res/ directory, rewriting XML that only AAPT2 accepts. */
    static void copyRes(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path dest = to.resolve(from.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                Files.writeString(dest, rewrite(xml, f.getParent().getFileName().toString().startsWith("values")), StandardCharsets.UTF_8);
            }
        }
    }

    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)\\s*(/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]*\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * The three AAPT2-only forms met in the AARs and their aapt v1 equivalents:
     *  - values: `<id name="x"/>` becomes `<item type="id" name="x"/>` (aapt: "Found tag id where item is expected");
     *  - values: `<attr name="android:..." format="..."/>` in a declare-styleable loses its format
     *    (aapt: "Attribute "android:translationX" has already been defined");
     *  - other XML: forward references `"@id/x"` become `"@+id/x"` (aapt: "No resource found that matches the given name").
     */
    static String rewrite(String xml, boolean values) {
        if (!values) return xml.replace("\"@id/", "\"@+id/");
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1/>");
        Matcher m = ANDROID_ATTR.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- 5. Robolectric -------------------------------------------------------------------------------------

    static void writeTestConfig() throws IOException {
        Path file = path("testConfigDir").resolve("com/android/tools/test_config.properties");
        String text = "android_custom_package=" + args.get("appPackage") + "\n"
                + "android_merged_manifest=" + path("manifest").toString().replace("\\", "\\\\") + "\n"
                + "android_resource_apk=" + buildDir.resolve("aapt/resources.ap_").toString().replace("\\", "\\\\") + "\n";
        if (Files.isRegularFile(file) && Files.readString(file).equals(text)) return;
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    static Path path(String key) {
        String v = args.get(key);
        if (v == null) fail("missing argument " + key + "=...");
        return Paths.get(v).toAbsolutePath().normalize();
    }

    /** A build-classpath output file: paths joined by the path separator; only the .aar entries, in order. */
    static List<Path> readList(String key) throws IOException {
        Path f = path(key);
        if (!Files.isRegularFile(f)) return List.of();
        return Arrays.stream(Files.readString(f).split("[" + java.io.File.pathSeparator + "\\r\\n]+"))
                .map(String::trim).filter(s -> s.endsWith(".aar"))
                .map(s -> Paths.get(s).toAbsolutePath().normalize()).distinct().collect(Collectors.toList());
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> want) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !want.test(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) fail("bad entry " + e.getName() + " in " + zip);
                if (Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Newest modification time of a file or of a tree (directories too, so a deleted file counts). */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    static void log(String msg) { System.out.println("[android-resources] " + msg); }

    static void fail(String msg) {
        System.err.println("[android-resources] ERROR: " + msg);
        System.exit(1);
    }
}
