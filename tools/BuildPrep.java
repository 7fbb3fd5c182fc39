/*
 * Build step that Maven has no plugin for (run by exec-maven-plugin as `java tools/BuildPrep.java ...`):
 * puts the classes of the AndroidX AARs on the class paths, runs Debian's aapt over the app's and
 * the AARs' resources (R classes and the resources APK that Robolectric loads) and writes
 * Robolectric's test_config.properties. See ../shared/BUILD-NOTES.md for why each step is needed.
 *
 * Usage: java tools/BuildPrep.java <basedir> <android-all jar> <framework-res.apk>
 */
import java.io.*;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class BuildPrep {
    /**
     * Both are set at the start of main and read only by main; target is the folder under base
     * where every input AAR folder and every output of this step lives.
     */
    static Path base, target;

    /**
     * Needs the three arguments in the order shown in the usage line. It skips everything when the
     * stamp matches, and otherwise unpacks the AARs, builds the attrs APK, merges the manifest,
     * runs aapt, checks the app's ids and writes the config and stamp, in that order.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path androidAll = Paths.get(args[1]);
        Path frameworkRes = Paths.get(args[2]);

        // An AAR in aar/all whose file name also appears in aar/main counts as main only, so it is
        // unpacked once, into target/classes, and not again into test-classes.
        List<Path> mainAars = list(target.resolve("aar/main"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = list(target.resolve("aar/all")).stream()
            .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        Path stamp = target.resolve("android/stamp");
        // The stamp holds the sorted main names, a separator, the sorted test-only names, a
        // separator, then the path:size:mtime listing of the app's res folder and manifest, so
        // adding or removing an AAR or touching a resource changes it.
        String stampText = mainNames.stream().sorted().collect(Collectors.joining("\n")) + "\n--\n"
            + testAars.stream().map(p -> p.getFileName().toString()).sorted().collect(Collectors.joining("\n"))
            + "\n--\n" + digest(base.resolve("src/main/res")) + digest(base.resolve("src/main/AndroidManifest.xml"));
        Path testConfig = target.resolve("test-classes/com/android/tools/test_config.properties");
        // A matching stamp is not enough: if the unpacked androidx classes or the test config are
        // gone, the whole step runs again.
        if (Files.exists(stamp) && Files.readString(stamp).equals(stampText)
                && Files.exists(target.resolve("classes/androidx")) && Files.exists(testConfig)) {
            System.out.println("BuildPrep: AARs and resources up to date");
            return;
        }

        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("android/aar-res");
        // The resource and R output trees are wiped so that resources of an AAR no longer listed
        // are not handed to aapt; the class trees are not wiped.
        deleteTree(resRoot);
        deleteTree(target.resolve("generated-r"));
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>(), activities = new ArrayList<>();
        // Main AARs pass null for activities, so only test-only AARs add activity elements to the
        // merged manifest, while both kinds add their packages.
        for (Path aar : mainAars) unpackAar(aar, classes, resRoot, resDirs, packages, null);
        for (Path aar : testAars) unpackAar(aar, testClasses, resRoot, resDirs, packages, activities);

        Path android = target.resolve("android");
        // This comes before the aapt package run because that run includes the returned APK with
        // -I.
        Path attrsApk = buildAndroidAttrs(androidAll, frameworkRes, android);

        // Every ${applicationId} becomes com.example, and the collected activity elements go in
        // before each </application>; a manifest without that tag gets none of them.
        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"))
            .replace("${applicationId}", "com.example")
            .replace("</application>", String.join("\n", activities) + "\n    </application>");
        Path merged = android.resolve("AndroidManifest.xml");
        Files.writeString(merged, manifest);

        Path rDir = target.resolve("generated-r");
        Files.createDirectories(rDir);
        Path apk = android.resolve("resources.ap_");
        // --extra-packages joins the AAR packages with colons, so aapt writes an R.java for each
        // of them under generated-r as well as the app's.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "--extra-packages", String.join(":", packages), "-M", merged.toString(),
            "-S", base.resolve("src/main/res").toString()));
        // One -S goes after the app's res folder for each AAR that had resources, in
        // main-then-test AAR order.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-I", frameworkRes.toString(), "-I", attrsApk.toString(),
            "-J", rDir.toString(), "-F", apk.toString()));
        run(cmd);

        // The app's generated R is only used to check the checked-in R.java and is then deleted,
        // so generated-r holds just the AAR packages' R classes.
        Path appR = rDir.resolve("com/example/R.java");
        checkIds(base.resolve("src/main/java/com/example/R.java"), appR);
        Files.delete(appR);

        Files.createDirectories(testConfig.getParent());
        // All three values are absolute paths or names, because base was made absolute.
        Files.writeString(testConfig, "android_merged_manifest=" + merged + "\nandroid_resource_apk=" + apk
            + "\nandroid_custom_package=com.example\n");
        // The stamp is written last, only once every earlier step has succeeded.
        Files.writeString(stamp, stampText);
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder yields an empty list; the listing is not recursive and is sorted so the
        // stamp text is stable.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static String digest(Path p) throws IOException {
        // A missing path gives an empty string. A single file walks to itself, giving one line.
        if (!Files.exists(p)) return "";
        try (Stream<Path> s = Files.walk(p)) {
            return s.filter(Files::isRegularFile).sorted()
                .map(f -> f + ":" + f.toFile().length() + ":" + f.toFile().lastModified())
                .collect(Collectors.joining("\n"));
        }
    }

    /** Extracts classes.jar and libs/*.jar into dest, and the res folder (made readable for aapt 10). */
    static void unpackAar(Path aar, Path dest, Path resRoot, List<String> resDirs, List<String> packages,
                          List<String> activities) throws IOException {
        // Each AAR gets its own folder, e.g. core-1.0.aar puts its resources under
        // aar-res/core-1.0/res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = resRoot.resolve(name).resolve("res");
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // classes.jar and every jar under libs/ are merged into the same class tree;
                    // the AAR name is passed on to rename clashing Kotlin module files.
                    try (InputStream in = zip.getInputStream(e)) { unpackJar(in, dest, name); }
                } else if (n.equals("AndroidManifest.xml")) {
                    String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    // The first package attribute is taken; with none, this AAR adds no R package.
                    if (pm.find()) packages.add(pm.group(1));
                    if (activities != null) {
                        // This matches self-closing activity elements and full ones up to the next
                        // closing tag; each is copied verbatim.
                        Matcher am = Pattern.compile("<activity\\b[^>]*/>|<activity\\b[\\s\\S]*?</activity>").matcher(m);
                        while (am.find()) activities.add(am.group());
                    }
                } else if (n.startsWith("res/")) {
                    Path out = res.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    // In values XML a self-closing <id name="x"/> is rewritten to <item name="x"
                    // type="id"/>; id elements with other attributes or a body are left as they
                    // are.
                    if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        String s = new String(bytes, StandardCharsets.UTF_8)
                            .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
                        bytes = s.getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, bytes);
                    hasRes = true;
                }
            }
        }
        // Only AARs with at least one res file add a resource folder.
        if (hasRes) resDirs.add(res.toString());
    }

    static void unpackJar(InputStream jarStream, Path dest, String owner) throws IOException {
        ZipInputStream jar = new ZipInputStream(jarStream);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String n = e.getName();
            Path out = dest.resolve(n);
            // This reads only the current entry, up to its end.
            byte[] bytes = jar.readAllBytes();
            // Service files from several jars are appended instead of overwritten, so every
            // provider stays listed; text already present (trimmed) is skipped, which keeps reruns
            // from adding it twice.
            if (n.startsWith("META-INF/services/") && Files.exists(out)) {
                String old = Files.readString(out);
                String add = new String(bytes, StandardCharsets.UTF_8);
                if (!old.contains(add.trim())) Files.writeString(out, old + "\n" + add);
                continue;
            }
            if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module") && Files.exists(out)) {
                // A second module file with the same name gets the owner suffix, e.g.
                // META-INF/foo.kotlin_module from core-1.0 becomes
                // META-INF/foo_core-1.0.kotlin_module.
                out = dest.resolve(n.replace(".kotlin_module", "_" + owner + ".kotlin_module"));
            }
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
        }
    }

    /**
     * A package named android that declares, at their real ids, the framework attrs that
     * android-all has and Debian's framework-res.apk (API 29) lacks, such as android:lStar.
     */
    static Path buildAndroidAttrs(Path androidAll, Path frameworkRes, Path android) throws Exception {
        Path apk = android.resolve("android-attrs.apk");
        // The APK is built once and reused on later runs until the file is deleted.
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        // Every attr name that aapt's dump of framework-res prints as android:attr/name is counted
        // as already present.
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(
            run(List.of("aapt", "dump", "resources", frameworkRes.toString())));
        while (m.find()) known.add(m.group(1));
        StringBuilder attrs = new StringBuilder(), pub = new StringBuilder();
        // The null parent means android.R$attr is loaded from the android-all jar, not from this
        // JVM's class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (java.lang.reflect.Field f : loader.loadClass("android.R$attr").getFields()) {
                int id = f.getInt(null);
                // A field is skipped if framework-res already has its name or if the top 16 bits
                // of its id are not 0x0101; e.g. 0x7f010000 is skipped.
                if (known.contains(f.getName()) || (id & 0xffff0000) != 0x01010000) continue;
                attrs.append("  <attr name=\"").append(f.getName()).append("\" />\n");
                pub.append("  <public type=\"attr\" name=\"").append(f.getName())
                    .append("\" id=\"0x").append(Integer.toHexString(id)).append("\" />\n");
            }
        }
        Path dir = android.resolve("attrs-src");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n" + attrs + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
            "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\" />\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
            "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** Fails when aapt gave a resource another id than the checked-in R.java does. */
    static void checkIds(Path checkedIn, Path generated) throws IOException {
        // Only the checked-in entries are checked; extra names in aapt's output are ignored.
        Map<String, String> gen = ids(Files.readString(generated));
        Map<String, String> want = ids(Files.readString(checkedIn));
        for (Map.Entry<String, String> e : want.entrySet()) {
            String got = gen.get(e.getKey());
            // Both sides go through Long.decode and are compared as ints, so the hex 0x7f010000
            // and the decimal 2130771968 count as equal, and hex values above the int range wrap
            // to their negative int form.
            if (got == null || Long.decode(got).intValue() != Long.decode(e.getValue()).intValue())
                throw new IllegalStateException("R." + e.getKey() + " is " + got + " in aapt's R, " + e.getValue() + " in R.java");
        }
    }

    /**
     * Keys are the most recent class name followed by the field name; e.g. a "class string {" line
     * followed by "static final int app_name=0x7f0a0000;" gives string.app_name. Only the first
     * int field on a line is read, and int[] fields do not match.
     */
    static Map<String, String> ids(String java) {
        Map<String, String> out = new HashMap<>();
        String cls = "";
        for (String line : java.split("\n")) {
            Matcher c = Pattern.compile("class (\\w+)").matcher(line);
            if (c.find()) cls = c.group(1);
            Matcher f = Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(line);
            if (f.find()) out.put(cls + "." + f.group(1), f.group(2));
        }
        return out;
    }

    static String run(List<String> cmd) throws Exception {
        // Stderr is merged and all output is read before waitFor, so a full pipe cannot stall the
        // child; a failure prints the output and names only the first two words of the command,
        // e.g. "failed: aapt package".
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path before its parent, so files and subfolders are deleted
            // before the folders that hold them.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
