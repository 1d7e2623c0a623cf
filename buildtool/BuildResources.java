// The project's build step, run by exec-maven-plugin in generate-sources:
// puts the AARs' classes on the class path, links their res with the app's by Debian's aapt v1,
// and writes R for the app package and for each library package.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * main runs one fixed sequence, with the project base directory as args[0]. It unpacks each AAR
 * under target/aar-res, ranks the library res folders, expands macros, and runs aapt into
 * target/generated-sources/r. Then it patches the app's R.java and derives one R per library
 * package from it.
 */
public class BuildResources {
    static final String APP_PACKAGE = "com.quarivex.listenbuddha";
    /**
     * Passed to aapt with -I, so android: resources and attributes resolve against it without
     * being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Library res folders matching these names come right after the app's res, in this order, and
     * all other folders follow.
     */
    static final List<String> FIRST = List.of("material", "preference", "appcompat");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path resOut = target.resolve("aar-res");
        Files.createDirectories(resOut);
        List<Path> aars = new ArrayList<>();
        // Only *.aar files directly inside target/aars are listed; a missing folder throws and
        // ends the step.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
            ds.forEach(aars::add);
        }
        // The name order is the same on every run. The later stable sort keeps it among folders of
        // equal rank, and unjar lets a later AAR's class overwrite an earlier one's.
        Collections.sort(aars);
        // A TreeSet merges a package that two AARs share, so each library R is written once.
        Set<String> packages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // androidx.test AARs only contribute classes, into test-classes; their manifest and
            // res are skipped below.
            boolean test = name.startsWith("androidx.test");
            Path classes = target.resolve(test ? "test-classes" : "classes");
            Path dir = resOut.resolve(name);
            Path marker = dir.resolve(".done");
            // The marker is written last, so an interrupted unpack leaves no marker and the next
            // run clears the partial folder and starts over.
            if (!Files.exists(marker)) {
                deleteTree(dir);
                Files.createDirectories(dir);
                unpack(aar, classes, dir);
                Files.writeString(marker, "");
            }
            if (test) continue;
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Only the first package attribute counts; a manifest without one adds nothing.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        }
        resDirs.sort(Comparator.comparingInt(p -> {
            String n = p.getParent().getFileName().toString();
            // The rank is the index of the first FIRST entry the AAR folder name matches as ":x",
            // as ".x" at the end, or as ".x-". Example: y.material, x.appcompat and z.core rank 0,
            // 2 and 3.
            for (int i = 0; i < FIRST.size(); i++) if (n.contains(":" + FIRST.get(i)) || n.endsWith("." + FIRST.get(i)) || n.contains("." + FIRST.get(i) + "-")) return i;
            return FIRST.size();
        }));
        // Rewrites the unpacked files in place, so no macro definition or @macro/ use reaches
        // aapt.
        expandMacros(resDirs);

        Path gen = target.resolve("generated-sources/r");
        // Cleared first so R files from libraries that are gone don't stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java under a folder path made from the manifest's package, which is where
        // rFile is read from below. --auto-add-overlay lets later -S folders add resources that
        // the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("res.apk").toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // The app's res comes first, then the libraries in rank order; aapt takes a duplicated
        // resource from the first folder that has it.
        cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path p : resDirs) cmd.addAll(List.of("-S", p.toString()));
        // inheritIO puts aapt's messages in the build log; a nonzero exit stops the step before
        // any R file is read.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path rFile = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Removing final lets the library R classes below extend these inner classes.
        String r = Files.readString(rFile).replace("public static final class", "public static class");
        Matcher lStar = Pattern.compile("public static final int ColorStateListItem_lStar\\s*=\\s*(\\w+);").matcher(r);
        // With rewrite dropping the android:lStar attr, the styleable has no android_lStar index,
        // so one is added with lStar's value. Example: ColorStateListItem_lStar=2 gains
        // ColorStateListItem_android_lStar=2.
        if (lStar.find()) {
            r = r.replace(lStar.group(), lStar.group() + "\n        public static final int ColorStateListItem_android_lStar=" + lStar.group(1) + ";");
        }
        Files.writeString(rFile, r);
        List<String> inner = new ArrayList<>();
        Matcher cls = Pattern.compile("public static class (\\w+)").matcher(r);
        while (cls.find()) inner.add(cls.group(1));
        // The app's R is the one aapt wrote; left in the set, it would be overwritten with classes
        // that extend themselves.
        packages.remove(APP_PACKAGE);
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // Each inner class is an empty subclass of the app's one, so a library's R.id.x reads
            // the ID aapt actually assigned.
            for (String c : inner) {
                sb.append("    public static final class ").append(c).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(c).append(" {}\n");
            }
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n").toString());
        }
    }

    /**
     * Classes go straight to the class folder; only the manifest and res entries land in dir, and
     * everything else is ignored.
     */
    static void unpack(Path aar, Path classes, Path dir) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(zip.getInputStream(e), classes);
                } else if (n.equals("AndroidManifest.xml")) {
                    Files.copy(zip.getInputStream(e), dir.resolve(n));
                } else if (n.startsWith("res/")) {
                    // folder is the res subfolder. Example: res/values-v31/x.xml gives values-v31,
                    // and 31 >= 30 skips it; values-v21 or values-night are kept.
                    String folder = n.split("/")[1];
                    Matcher v = Pattern.compile("-v(\\d+)$").matcher(folder);
                    if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML is decoded, as UTF-8, and rewritten; images and other files are
                    // copied byte for byte.
                    if (n.endsWith(".xml")) {
                        data = rewrite(folder, n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                }
            }
        }
    }

    static String rewrite(String folder, String name, String xml) {
        if (folder.startsWith("values")) {
            // Example: <id name="a"/> becomes <item type="id" name="a"/>.
            xml = xml.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>");
            // Example: <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Drops the format from android:translationX, Y or Z declarations, but only where
            // format comes before name.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:translation[XYZ])\"", "<attr name=\"$1\"");
            xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        } else {
            // Outside values folders, @id/x becomes @+id/x, so the ID is created even if no values
            // file declares it.
            xml = xml.replace("=\"@id/", "=\"@+id/");
        }
        return xml;
    }

    static void expandMacros(List<Path> resDirs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        // A body that contains markup does not match, so that definition stays in its file.
        Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        List<Path> files = new ArrayList<>();
        for (Path res : resDirs) {
            try (var walk = Files.walk(res)) {
                walk.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
            }
        }
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("<macro")) continue;
            // A later definition of the same name replaces an earlier one, and each file is
            // rewritten without its definitions.
            Matcher m = def.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(f, m.replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([\\w.]+)");
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("@macro/")) continue;
            String out = s;
            // Up to five rounds resolve macros that point to other macros, and an unknown name is
            // put back as it was. quoteReplacement keeps $ and backslashes literal. Example: a =
            // @macro/b and b = 12dp turn @macro/a into 12dp in two rounds.
            for (int i = 0; i < 5 && out.contains("@macro/"); i++) {
                out = use.matcher(out).replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group())));
            }
            Files.writeString(f, out);
        }
    }

    /**
     * Reads a nested JAR from its stream; closing the ZipInputStream closes in as well.
     */
    static void unjar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // META-INF is skipped, so manifests and signature files from different JARs are
                // not copied over one another.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copies only the current entry; REPLACE_EXISTING lets a later JAR overwrite a
                // file with the same name.
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so every folder is empty when
            // it is deleted.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
