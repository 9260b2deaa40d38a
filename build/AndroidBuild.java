// Build step run by maven-antrun-plugin in generate-sources (see pom.xml): jetifies the libraries
// still built on the Android support library, unzips every AAR, compiles the resources with Debian's
// aapt into R classes and a resource APK, and puts the AARs' classes on the class path.
// Arguments: base directory, target directory.

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs once per build with the base and target directories. On the first run, while the marker
 * file is missing, it jetifies the collected libraries, unpacks the AARs and copies their classes
 * into the build's class directories. Every run then calls aapt once, passing the app's resources
 * and each library's non-empty res folder. aapt writes R sources under generated-sources/r and the
 * packed resources to resources.ap_. The unpack phase must come first, because the aapt step reads
 * the ".dir" folders that unpacking creates.
 */
public class AndroidBuild {
    /**
     * Passed to aapt as -I so that references to framework resources resolve; main stops early
     * when this file is missing.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base and args[1] the target directory; a missing argument throws
        // before any work is done.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        if (!new File(FRAMEWORK).isFile() || !isOnPath("aapt")) {
            throw new IllegalStateException("aapt and " + FRAMEWORK
                    + " are needed: apt-get install -y aapt android-framework-res");
        }
        Path mainAars = target.resolve("aar/main"), testAars = target.resolve("aar/test");
        Path jars = target.resolve("aar/jars");
        // The jetify and unpack phase is skipped whenever this file exists, and it is created only
        // after every step succeeded. A run that fails midway therefore repeats the whole phase on
        // the next build.
        Path marker = target.resolve("aar/.done");
        if (!Files.exists(marker)) {
            // Jetifying happens before unpacking so that the extracted classes carry the rewritten
            // references; any library whose path contains "/androidx/" is left out.
            jetify(Stream.concat(files(mainAars, ".aar").stream(), files(jars, ".jar").stream())
                    .filter(p -> !p.toString().contains("/androidx/")).collect(Collectors.toList()));
            // Classes from main AARs and from plain jars both land in target/classes, while test
            // AARs go to their own test-aar-classes directory.
            for (Path aar : files(mainAars, ".aar")) unpackAar(aar, target.resolve("classes"));
            for (Path aar : files(testAars, ".aar")) unpackAar(aar, target.resolve("test-aar-classes"));
            for (Path jar : files(jars, ".jar")) unzip(jar, target.resolve("classes"), n -> n.endsWith(".class"));
            Files.createFile(marker);
        }
        // The app's own res folder comes first; --auto-add-overlay lets the library -S folders
        // added below contribute resources that the earlier folders lack.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-A", base.resolve("src/main/assets").toString(), "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : files(mainAars, ".aar")) {
            Path dir = Paths.get(aar + ".dir");
            Path res = dir.resolve("res");
            // A library whose res folder is missing or empty adds neither a -S folder nor a
            // package name.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                cmd.add("-S");
                cmd.add(res.toString());
                // The manifest must exist whenever res is non-empty, or readAllBytes throws; only
                // the first package="..." match is used.
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Created so the path passed to aapt with -A always exists.
        Files.createDirectories(base.resolve("src/main/assets"));
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // The package names are joined with ':', e.g. "a.b:c.d"; with no library resources the
        // argument is an empty string.
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output into the build log; a non-zero exit fails the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * True when any PATH entry holds an executable file with this name; an unset PATH makes getenv
     * return null and this throws.
     */
    static boolean isOnPath(String tool) {
        return Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(d -> new File(d, tool).canExecute());
    }

    /**
     * Walks the directory recursively and returns matching paths in sorted order, so the -S
     * folders and package list come out in a fixed order. A missing directory yields an empty
     * list.
     */
    static List<Path> files(Path dir, String ending) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> f.toString().endsWith(ending)).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Each library is mapped to a sibling "<name>.jetified" output, and after transform2 every
     * output that exists replaces its original in place. Libraries with no output keep their
     * original bytes.
     */
    static void jetify(List<Path> libraries) throws IOException {
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (Path lib : libraries) mappings.add(new FileMapping(lib.toFile(), new File(lib + ".jetified")));
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(mappings, true, false);
        for (Path lib : libraries) {
            Path out = Paths.get(lib + ".jetified");
            if (Files.exists(out)) Files.move(out, lib, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The whole AAR is extracted to "<aar>.dir", which main later reads for res and
     * AndroidManifest.xml; then the class entries of every jar found inside are copied into the
     * classes directory.
     */
    static void unpackAar(Path aar, Path classes) throws IOException {
        Path dir = Paths.get(aar + ".dir");
        unzip(aar, dir, n -> true);
        for (Path jar : files(dir, ".jar")) unzip(jar, classes, n -> n.endsWith(".class"));
    }

    static void unzip(Path zip, Path to, java.util.function.Predicate<String> wanted) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize plus the startsWith check skips any entry whose name resolves outside
                // the destination, e.g. "../x.class".
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !wanted.test(e.getName()) || !out.startsWith(to)) continue;
                // Parent directories are created per file because archives need not contain
                // directory entries.
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes; REPLACE_EXISTING lets reruns and
                // duplicate class names overwrite, so the file extracted last wins.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
