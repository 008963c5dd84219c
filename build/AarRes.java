/*
 * Android resource step of the Maven build (maven-antrun-plugin execution "aapt"), run as
 *   java build/AarRes.java aars=DIR appRes=DIR appManifest=FILE appAssets=DIR framework=JAR out=DIR gen=DIR testConfig=FILE
 * 1. copies each unzipped AAR's res into out/libres/NAME, rewriting what aapt 1 rejects (redone only when the AAR changed);
 * 2. merges the library manifests into the app manifest (out/AndroidManifest.xml);
 * 3. runs aapt 1 (R.java of the app package into gen, out/resources.ap_, out/R.txt), skipped when no input changed;
 * 4. writes each library's R class from its own R.txt with the ids aapt linked;
 * 5. writes Robolectric's test_config.properties.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All methods are static and main runs the steps in a fixed order that later steps rely on. The
 * sorted library list feeds the res rewrite, the manifest merge and the R classes. The stamps
 * written in step 1 become part of the aapt signature in step 3. Step 4 reads the R.txt that aapt
 * has just written, so it runs only when aapt ran.
 */
public class AarRes {
    /** Bump when the rewrites below change: every library res is then rewritten again. */
    static final String REWRITE_VERSION = "4";
    /**
     * These URIs are compared with the DOM's namespace URIs, not with prefixes, so a file that
     * binds a different prefix is still matched.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Used as the package when there is no app manifest or it has no package attribute, and then
     * also as the value of ${applicationId}.
     */
    static final String DEFAULT_PACKAGE = "com.draronor.core";

    /**
     * name is the AAR folder name and also names its output folder and stamp file. pkg is null
     * when the manifest has no package attribute. symbols is the R.txt line count, 0 without an
     * R.txt; it is both the sort key and the signal to skip the library's R class.
     */
    record Lib(String name, Path dir, String pkg, int symbols) {}

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '='. An argument
        // without '=', or one starting with '=', is ignored. For a repeated key the last one wins.
        Map<String, String> a = new HashMap<>();
        for (String s : args) {
            int i = s.indexOf('=');
            if (i > 0) a.put(s.substring(0, i), s.substring(i + 1));
        }
        // req throws for a missing or empty value. out and testConfig are made absolute because
        // their paths are written into test_config.properties.
        Path aars = Paths.get(req(a, "aars")), out = Paths.get(req(a, "out")).toAbsolutePath(),
                gen = Paths.get(req(a, "gen")).toAbsolutePath(), framework = Paths.get(req(a, "framework")),
                testConfig = Paths.get(req(a, "testConfig")).toAbsolutePath();
        // The optional inputs are null when absent; later, a null directory and an empty one are
        // treated alike.
        Path appRes = a.containsKey("appRes") ? Paths.get(a.get("appRes")) : null;
        Path appManifest = a.containsKey("appManifest") ? Paths.get(a.get("appManifest")) : null;
        Path appAssets = a.containsKey("appAssets") ? Paths.get(a.get("appAssets")) : null;
        long t0 = System.currentTimeMillis();
        Files.createDirectories(out);
        Files.createDirectories(gen);

        // libraries, dependents before their dependencies (an AAR's R.txt also lists its dependencies' symbols)
        List<Lib> libs = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            // Paths are sorted for a deterministic order, and only folders that hold a regular
            // AndroidManifest.xml count as libraries.
            for (Path d : s.sorted().collect(Collectors.toList())) {
                Path m = d.resolve("AndroidManifest.xml");
                if (!Files.isRegularFile(m)) continue;
                // The package is read with a regex on the raw text rather than by XML parsing: the
                // first package="..." in the file wins.
                Matcher pm = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(read(m));
                Path rtxt = d.resolve("R.txt");
                int n = Files.isRegularFile(rtxt) ? Files.readAllLines(rtxt).size() : 0;
                libs.add(new Lib(d.getFileName().toString(), d, pm.find() ? pm.group(1) : null, n));
            }
        }
        // Descending line count, ties by folder name. For example, an AAR with 500 R.txt lines
        // comes before one with 120. This order is the -S order given to aapt and the order in
        // which library manifests are merged.
        libs.sort(Comparator.comparingInt((Lib l) -> -l.symbols).thenComparing(Lib::name));

        // 1. library res, rewritten for aapt 1
        Path libresRoot = out.resolve("libres");
        // The output folders, in library order, which become the library -S arguments after the
        // app's own res.
        List<Path> resDirs = new ArrayList<>();
        int rewritten = 0;
        for (Lib l : libs) {
            Path res = l.dir.resolve("res");
            List<Path> files = listFiles(res);
            // An AAR without res files, after hidden files are filtered out, gets no output
            // folder, no stamp and no -S argument.
            if (files.isEmpty()) continue;
            Path dst = libresRoot.resolve(l.name);
            Path stampFile = libresRoot.resolve(l.name + ".stamp");
            // The stamp looks like "4\n37 120345 1a2b3c": the rewrite version, then the file
            // count, total size and hash. Any change to the file list, a size or an mtime, or a
            // version bump, makes it differ.
            String stamp = REWRITE_VERSION + "\n" + treeSignature(res, files);
            // The old output is deleted first so files dropped from the AAR don't linger. The
            // stamp is written only after rewriteRes returns.
            if (!Files.isDirectory(dst) || !Files.isRegularFile(stampFile) || !read(stampFile).equals(stamp)) {
                deleteTree(dst);
                rewriteRes(res, files, dst);
                write(stampFile, stamp);
                rewritten++;
            }
            resDirs.add(dst);
        }

        // 2. merged manifest
        String appPkg = mergeManifest(appManifest, libs, out.resolve("AndroidManifest.xml"));

        // 3. aapt, unless nothing it reads changed since its last successful run
        boolean hasAppRes = appRes != null && !listFiles(appRes).isEmpty();
        boolean hasAssets = appAssets != null && !listFiles(appAssets).isEmpty();
        // -f overwrites outputs and -m writes R.java under package folders in gen.
        // --auto-add-overlay lets later -S folders add resources, not just override them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", out.resolve("AndroidManifest.xml").toString(),
                "-I", framework.toString(), "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString()));
        if (hasAssets) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        // The app res is the first -S. aapt gives the leftmost folder precedence, so app resources
        // override library ones, and dependents override their dependencies.
        if (hasAppRes) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path p : resDirs) { cmd.add("-S"); cmd.add(p.toString()); }
        // This makes aapt write out/R.txt, which is read below as rTxt.
        cmd.add("--output-text-symbols");
        cmd.add(out.toString());

        // Starting the signature with the full command line means that adding, removing or
        // reordering a -S folder forces a rerun.
        StringBuilder sig = new StringBuilder(String.join(" ", cmd)).append('\n');
        sig.append(read(out.resolve("AndroidManifest.xml"))).append('\n');
        // The framework jar counts by its size and mtime only.
        sig.append(fileSig(framework)).append('\n');
        if (hasAppRes) sig.append(treeSignature(appRes, listFiles(appRes))).append('\n');
        if (hasAssets) sig.append(treeSignature(appAssets, listFiles(appAssets))).append('\n');
        // Each library adds its R.txt size and mtime, plus its rewrite stamp when it has res.
        for (Lib l : libs) {
            sig.append(l.name).append(' ').append(fileSig(l.dir.resolve("R.txt"))).append('\n');
            Path st = libresRoot.resolve(l.name + ".stamp");
            if (Files.isRegularFile(st)) sig.append(read(st)).append('\n');
        }
        // SHA-256 of the whole signature, as hex, prefixed with the rewrite version.
        String aaptStamp = REWRITE_VERSION + " " + HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256")
                .digest(sig.toString().getBytes(StandardCharsets.UTF_8)));
        Path aaptStampFile = out.resolve("aapt.stamp");
        Path rTxt = out.resolve("R.txt");
        Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
        // All three outputs must exist besides a matching stamp, so deleting any of them forces
        // aapt to run again.
        boolean upToDate = Files.isRegularFile(aaptStampFile) && read(aaptStampFile).equals(aaptStamp)
                && Files.isRegularFile(rTxt) && Files.isRegularFile(appR) && Files.isRegularFile(out.resolve("resources.ap_"));
        if (!upToDate) {
            // The stamp is removed before aapt starts, so a failed or interrupted run cannot leave
            // a matching stamp beside stale outputs.
            Files.deleteIfExists(aaptStampFile);
            // stderr is merged into stdout and fully read before waitFor, so aapt cannot stall on
            // a full output pipe.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int rc = p.waitFor();
            if (rc != 0) {
                System.err.println("[AarRes] aapt failed (exit " + rc + "):");
                System.err.print(log);
                System.err.println("[AarRes] command: " + String.join(" ", cmd));
                // The build stops here with the stamp still deleted, so the next run retries aapt.
                System.exit(1);
            }
            // the project keeps its own Manifest class (its custom permission names): aapt's copy would be a second one
            Files.deleteIfExists(appR.resolveSibling("Manifest.java"));
            if (!log.isBlank()) {
                // At most 40 lines are echoed: for example, 55 lines print 40 plus "... 15 more
                // lines".
                String[] lines = log.split("\n");
                for (int i = 0; i < Math.min(lines.length, 40); i++) System.out.println("[aapt] " + lines[i]);
                if (lines.length > 40) System.out.println("[aapt] ... " + (lines.length - 40) + " more lines");
            }

            // 4. each library's own R class, with the ids as linked into the app package
            writeLibraryRs(libs, appPkg, rTxt, gen);
            // Writing the stamp last ties it to both aapt and the library R classes having
            // succeeded.
            write(aaptStampFile, aaptStamp);
        }

        // 5. Robolectric's binary-resources configuration
        Files.createDirectories(testConfig.getParent());
        write(testConfig, "android_merged_manifest=" + out.resolve("AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPkg + "\n");
        System.out.println("[AarRes] " + resDirs.size() + " library res folders (" + rewritten + " rewritten), aapt "
                + (upToDate ? "up to date" : "ran") + ", " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- library res rewrites

    static final Pattern ID_SHORTHAND = Pattern.compile("<id(\\s)");
    static final Pattern ID_END = Pattern.compile("</id\\s*>");
    /**
     * An attr start tag, from "<attr" up to the first '>'.
     */
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format\\s*=\\s*\"[^\"]*\"");
    /**
     * Matches an attr that names a framework attribute, such as name="android:textColor". Only
     * these lose their format attribute.
     */
    static final Pattern ANDROID_NAME = Pattern.compile("\\bname\\s*=\\s*\"android:");
    /**
     * Captures the name and the body up to the first closing tag, across lines. It also consumes
     * trailing whitespace, so removing a definition leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name\\s*=\\s*\"([^\"]+)\"\\s*>(.*?)</macro\\s*>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * A dimen whose body is a number ending in % or %p. For example, <dimen name="a">50%</dimen>
     * becomes <item name="a" type="dimen">50%</item>; group 1 keeps the name attribute and group 2
     * keeps the value's spacing.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen(\\s+name\\s*=\\s*\"[^\"]+\")\\s*>(\\s*-?[0-9.]+%p?\\s*)</dimen\\s*>");
    /** value tags aapt 1 doesn't know, written as {@code <item type="TAG">} */
    static final Pattern UNKNOWN_VALUE_TAG = Pattern.compile("<(font)(\\s+name\\s*=\\s*\"[^\"]+\")\\s*(/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);
    static final Pattern ID_USE = Pattern.compile("@\\+?id/([A-Za-z_][A-Za-z0-9_]*)");
    static final Pattern ID_DECL = Pattern.compile("<item\\b[^>]*>");
    static final Pattern NAME_ATTR = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
    /**
     * The ID_DECL pattern finds a whole item tag; NAME_ATTR and TYPE_ID then search that tag's
     * text, so attribute order doesn't matter.
     */
    static final Pattern TYPE_ID = Pattern.compile("\\btype\\s*=\\s*\"id\"");

    /**
     * Works in two passes: first it collects macro definitions from every values XML, then it
     * rewrites each file into dst, keeping its path relative to res.
     */
    static void rewriteRes(Path res, List<Path> files, Path dst) throws Exception {
        // macros (Material) are expanded wherever they are used
        Map<String, String> macros = new HashMap<>();
        // Macros from all values* folders share one map, so a later file in sorted order
        // overwrites a definition with the same name.
        for (Path f : files) {
            if (!isValues(res, f) || !f.toString().endsWith(".xml")) continue;
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // Up to 10 rounds, each expanding macro references inside other macro bodies, stopping at
        // the first round that changes nothing. Any references still left after 10 rounds stay in
        // the text.
        for (int round = 0; round < 10; round++) { // macros naming macros
            boolean changed = false;
            for (Map.Entry<String, String> e : macros.entrySet()) {
                String v = expandMacros(e.getValue(), macros);
                if (!v.equals(e.getValue())) { e.setValue(v); changed = true; }
            }
            if (!changed) break;
        }
        // usedIds is a TreeSet, so the generated id file lists ids in sorted order.
        Set<String> usedIds = new TreeSet<>(), declaredIds = new HashSet<>();
        for (Path f : files) {
            Path rel = res.relativize(f);
            Path target = dst.resolve(rel.toString());
            Files.createDirectories(target.getParent());
            // Non-XML files, such as images and fonts, are copied byte for byte.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String s = read(f);
            if (isValues(res, f)) {
                // Shorthand ids are rewritten before the ID_DECL scan below, so they count as
                // declared.
                s = ID_SHORTHAND.matcher(s).replaceAll("<item type=\"id\"$1");
                s = ID_END.matcher(s).replaceAll("</item>");
                // For example, <attr name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>, while the library's own attrs keep their format.
                s = replaceAll(ATTR_TAG, s, m -> ANDROID_NAME.matcher(m.group()).find()
                        ? FORMAT_ATTR.matcher(m.group()).replaceAll("") : m.group());
                // Definitions are dropped from the values files; their bodies are spliced in where
                // they are referenced, below.
                s = MACRO.matcher(s).replaceAll("");
                s = replaceAll(UNKNOWN_VALUE_TAG, s, m -> "<item type=\"" + m.group(1) + "\"" + m.group(2)
                        + (m.group(3).equals("/>") ? "/>" : ">" + m.group(4) + "</item>"));
                s = PERCENT_DIMEN.matcher(s).replaceAll("<item$1 type=\"dimen\">$2</item>");
                Matcher m = ID_DECL.matcher(s);
                while (m.find()) {
                    Matcher n = NAME_ATTR.matcher(m.group());
                    if (TYPE_ID.matcher(m.group()).find() && n.find()) declaredIds.add(n.group(1));
                }
            }
            // Expansion applies to every XML file, layouts and drawables included, and runs before
            // the id scan so that ids inside macro bodies are counted.
            if (!macros.isEmpty()) s = expandMacros(s, macros);
            Matcher m = ID_USE.matcher(s);
            while (m.find()) usedIds.add(m.group(1));
            // A cheap text check, so only files that mention the aapt namespace and ":attr" are
            // parsed as XML.
            if (s.contains(AAPT_NS) && s.contains(":attr")) {
                s = extractInlineResources(s, rel, dst);
            }
            write(target, s);
        }
        // aapt 1 wants an id declared before a layout names it with @id/: declare every id the library uses
        usedIds.removeAll(declaredIds);
        if (!usedIds.isEmpty()) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : usedIds) b.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            b.append("</resources>\n");
            Files.createDirectories(dst.resolve("values"));
            write(dst.resolve("values/aarres_ids.xml"), b.toString());
        }
    }

    static String expandMacros(String s, Map<String, String> macros) {
        // An unknown macro name is left as the original "@macro/..." text.
        return replaceAll(MACRO_REF, s, m -> macros.getOrDefault(m.group(1), m.group()));
    }

    static boolean isValues(Path res, Path f) {
        // Tests the first folder under res: values-v21/styles.xml gives "values-v21", which
        // counts, while layout/main.xml does not.
        return res.relativize(f).getName(0).toString().startsWith("values");
    }

    /** Moves each inline {@code <aapt:attr name="x"><child/></aapt:attr>} into a resource file of its own, named by attribute x. */
    static String extractInlineResources(String xml, Path rel, Path dst) throws Exception {
        Document doc = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // For drawable-v24/avd.xml: folder is "drawable-v24", qualifiers "-v24" and base "avd".
        String folder = rel.getName(0).toString();
        String qualifiers = folder.contains("-") ? folder.substring(folder.indexOf('-')) : "";
        String base = rel.getFileName().toString().replaceFirst("\\.xml$", "");
        // The counter is shared by the recursive calls, so every file extracted from one source
        // gets a distinct name: avd__0, avd__1, and so on.
        int[] counter = {0};
        extractInline(doc, doc.getDocumentElement(), folder, qualifiers, base, dst, counter);
        // The caller writes this text in place of the original, with each extracted attr now a
        // resource reference on its parent.
        return serialize(doc);
    }

    static void extractInline(Document doc, Element root, String folder, String qualifiers, String base, Path dst, int[] counter)
            throws Exception {
        // getElementsByTagNameNS returns a live list, so it is copied first; removing attrs inside
        // the loop would otherwise shift it.
        NodeList all = root.getElementsByTagNameNS(AAPT_NS, "attr");
        List<Element> attrs = new ArrayList<>();
        for (int i = 0; i < all.getLength(); i++) attrs.add((Element) all.item(i));
        for (Element attr : attrs) {
            if (attr.getParentNode() == null || !(attr.getParentNode() instanceof Element)) continue;
            // only the outermost ones: nested ones go with their own extracted file
            boolean nested = false;
            // The walk stops at root, so when this runs on an extracted copy, only the ancestors
            // inside that copy are checked.
            for (Node p = attr.getParentNode(); p != null && p != root; p = p.getParentNode())
                if (p instanceof Element && AAPT_NS.equals(p.getNamespaceURI()) && "attr".equals(p.getLocalName())) nested = true;
            if (nested) continue;
            Element parent = (Element) attr.getParentNode();
            Element child = null;
            // Only the first element child becomes the new resource. Text and comments are
            // skipped, and any further elements are dropped along with the attr.
            for (Node n = attr.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) { child = (Element) n; break; }
            // The attr is removed even when it has no element child, so an empty one just
            // disappears.
            parent.removeChild(attr);
            if (child == null) continue;
            String tag = child.getLocalName() != null ? child.getLocalName() : child.getTagName();
            // The resource type comes from the child's tag. Animator and interpolator tags get
            // their own types; anything else takes the source folder's type, so a child in
            // drawable-v24 becomes drawable.
            String type = switch (tag) {
                case "objectAnimator", "animator", "set", "propertyValuesHolder" -> "animator";
                case "pathInterpolator", "linearInterpolator", "accelerateInterpolator", "decelerateInterpolator",
                        "accelerateDecelerateInterpolator", "anticipateInterpolator", "overshootInterpolator",
                        "anticipateOvershootInterpolator", "bounceInterpolator", "cycleInterpolator" -> "interpolator";
                default -> folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
            };
            String name = base + "__" + counter[0]++;
            // The deep-imported child is the root element of a new standalone document.
            Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element nr = (Element) nd.importNode(child, true);
            nd.appendChild(nr);
            NamedNodeMap ra = root.getAttributes(); // namespace declarations of the original file
            // Declarations the child already carries are kept; the others are copied, so prefixes
            // such as android: still resolve in the new file.
            for (int i = 0; i < ra.getLength(); i++) {
                Attr at = (Attr) ra.item(i);
                if (at.getName().startsWith("xmlns") && !nr.hasAttribute(at.getName()))
                    nr.setAttributeNS("http://www.w3.org/2000/xmlns/", at.getName(), at.getValue());
            }
            // Nested aapt:attr elements in the copy are extracted before it is written, so the
            // written file already refers to its own extracted children.
            extractInline(nd, nr, folder, qualifiers, base, dst, counter);
            // The file goes into the type folder plus the source qualifiers, such as
            // animator-v24/avd__0.xml.
            Path f = dst.resolve(type + qualifiers).resolve(name + ".xml");
            Files.createDirectories(f.getParent());
            write(f, serialize(nd));
            // For example, for name="android:drawable" the prefix is resolved on the parent and
            // the attribute is set as android:drawable="@drawable/avd__0". An unprefixed name, or
            // one with an unbound prefix, is set without a namespace.
            String qname = attr.getAttribute("name");
            int c = qname.indexOf(':');
            String ns = c > 0 ? parent.lookupNamespaceURI(qname.substring(0, c)) : null;
            if (ns != null) parent.setAttributeNS(ns, qname, "@" + type + "/" + name);
            else parent.setAttribute(qname, "@" + type + "/" + name);
        }
    }

    // ---------------------------------------------------------------- manifest

    static String mergeManifest(Path appManifest, List<Lib> libs, Path outFile) throws Exception {
        Document doc;
        if (appManifest != null && Files.isRegularFile(appManifest)) {
            // The first parse only reads package. The text is then parsed again with
            // ${applicationId} replaced by that package, or by DEFAULT_PACKAGE when it is empty.
            doc = parse(new ByteArrayInputStream(read(appManifest).getBytes(StandardCharsets.UTF_8)));
            String p = doc.getDocumentElement().getAttribute("package");
            doc = parse(new ByteArrayInputStream(read(appManifest).replace("${applicationId}", p.isEmpty() ? DEFAULT_PACKAGE : p)
                    .getBytes(StandardCharsets.UTF_8)));
        } else {
            // Without an app manifest, merging starts from a minimal manifest with DEFAULT_PACKAGE
            // and an empty application.
            doc = parse(new ByteArrayInputStream(("<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\""
                    + DEFAULT_PACKAGE + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8)));
        }
        Element manifest = doc.getDocumentElement();
        String pkg = manifest.getAttribute("package");
        if (pkg.isEmpty()) { pkg = DEFAULT_PACKAGE; manifest.setAttribute("package", pkg); }
        Element app = firstChild(manifest, "application");
        // An application element is created when missing, so library components always have a
        // parent.
        if (app == null) { app = doc.createElement("application"); manifest.appendChild(app); }

        // the app's own entries win; tools:node="remove" on them keeps the library's entry (or child) out
        Set<String> present = new HashSet<>(), removed = new HashSet<>();
        // Maps each key to its element in the merged document, so a later library adds children to
        // an entry that is already there.
        Map<String, Element> byKey = new HashMap<>();
        for (Element parent : List.of(manifest, app)) {
            for (Element e : children(parent)) {
                // Top-level children other than application, then application's children, are
                // indexed with keys like "activity:com.x.Main".
                if (parent == manifest && e.getTagName().equals("application")) continue;
                String key = key(e, pkg);
                // The marker element itself is removed and its key is kept. A child marker is
                // recorded as "parentKey/childKey". children() returns a snapshot list, so
                // removing nodes here doesn't disturb the loop.
                if (isRemove(e)) { removed.add(key); parent.removeChild(e); continue; }
                present.add(key);
                byKey.put(key, e);
                for (Element c : children(e)) {
                    if (isRemove(c)) { removed.add(key + "/" + key(c, pkg)); e.removeChild(c); }
                }
            }
        }
        // All tools: attributes and xmlns:tools declarations are removed from the app part before
        // any library content is added.
        stripTools(manifest);

        for (Lib l : libs) {
            Path m = l.dir.resolve("AndroidManifest.xml");
            // The library text gets the app package for ${applicationId} before parsing.
            String text = read(m).replace("${applicationId}", pkg);
            Document ld = parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            Element lm = ld.getDocumentElement();
            // Relative component names are resolved against the library's package, or against the
            // app package when the library has none.
            String libPkg = l.pkg != null ? l.pkg : pkg;
            List<Element> top = new ArrayList<>();
            // Only the three permission tags are taken from a library's top level; its other
            // top-level elements are not merged.
            for (Element e : children(lm))
                if (Set.of("uses-permission", "uses-permission-sdk-23", "permission").contains(e.getTagName())) top.add(e);
            Element la = firstChild(lm, "application");
            List<Element> appChildren = la == null ? List.of() : children(la);
            // Top-level entries are inserted before application, and application children are
            // appended inside it.
            for (Element e : top) addMerged(doc, manifest, app, e, libPkg, present, removed, byKey, pkg);
            for (Element e : appChildren) addMerged(doc, app, null, e, libPkg, present, removed, byKey, pkg);
        }
        write(outFile, serialize(doc));
        return pkg;
    }

    static void addMerged(Document doc, Element parent, Element before, Element e, String libPkg, Set<String> present,
            Set<String> removed, Map<String, Element> byKey, String appPkg) {
        // The steps run in this order: skip the library's own remove markers, make names absolute,
        // build the key, skip keys the app removed, merge into an existing entry, or else import
        // the element.
        if (isRemove(e)) return;
        absolutizeNames(e, libPkg);
        String key = key(e, appPkg);
        if (removed.contains(key)) return;
        Element existing = byKey.get(key);
        if (existing != null) { // same component from another library: take the children it lacks (e.g. startup's meta-data)
            Set<String> have = new HashSet<>();
            for (Element c : children(existing)) have.add(key(c, appPkg));
            for (Element c : children(e)) {
                String ck = key(c, appPkg);
                // A child is added only when the existing entry has nothing with the same key and
                // the app did not remove that child under this parent.
                if (isRemove(c) || have.contains(ck) || removed.contains(key + "/" + ck)) continue;
                Element ic = (Element) doc.importNode(c, true);
                stripTools(ic);
                existing.appendChild(ic);
                have.add(ck);
            }
            return;
        }
        // The element is imported deeply, tools attributes are stripped, and children the app
        // removed are dropped.
        Element ie = (Element) doc.importNode(e, true);
        stripTools(ie);
        for (Element c : children(ie)) {
            if (removed.contains(key + "/" + key(c, appPkg))) ie.removeChild(c);
        }
        Node indent = doc.createTextNode(before != null ? "\n    " : "\n        ");
        // Before application, the new text node lands before application and the element before
        // that text, giving "<elem/>\n    <application". Inside application, both go before a
        // trailing whitespace node, if there is one, so the closing tag keeps its indentation.
        if (before != null) { parent.insertBefore(indent, before); parent.insertBefore(ie, indent); }
        else { Node last = parent.getLastChild() instanceof Text ? parent.getLastChild() : null; parent.insertBefore(indent, last); parent.insertBefore(ie, last); }
        // Registering the key makes a later library with the same component merge into this entry
        // instead of adding a duplicate.
        present.add(key);
        byKey.put(key, ie);
    }

    static void absolutizeNames(Element e, String libPkg) {
        // With libPkg "a.b": ".Foo" and "Foo" both become "a.b.Foo", while "x.Foo" is left as is.
        // The name is written back under the android prefix.
        if (Set.of("activity", "activity-alias", "service", "receiver", "provider", "application").contains(e.getTagName())) {
            for (String a : List.of("name", "targetActivity")) {
                String v = e.getAttributeNS(ANDROID_NS, a);
                if (v.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:" + a, libPkg + v);
                else if (!v.isEmpty() && !v.contains(".")) e.setAttributeNS(ANDROID_NS, "android:" + a, libPkg + "." + v);
            }
        }
    }

    static String key(Element e, String pkg) {
        // Named elements give "tag:name", with a leading-dot name prefixed by pkg. Library names
        // were already made absolute by absolutizeNames before keying.
        String n = e.getAttributeNS(ANDROID_NS, "name");
        if (n.startsWith(".")) n = pkg + n;
        if (!n.isEmpty()) return e.getTagName() + ":" + n;
        // Unnamed elements are keyed by tag plus their sorted "qname=value" attributes, for
        // example uses-feature[android:glEsVersion=0x00020000]. The prefix is part of the qname.
        StringBuilder b = new StringBuilder(e.getTagName());
        NamedNodeMap at = e.getAttributes();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < at.getLength(); i++) l.add(at.item(i).getNodeName() + "=" + at.item(i).getNodeValue());
        Collections.sort(l);
        return b.append(l).toString();
    }

    static boolean isRemove(Element e) {
        String n = e.getAttributeNS(TOOLS_NS, "node");
        // "remove" and "removeAll" both drop the whole entry.
        return n.equals("remove") || n.equals("removeAll");
    }

    static void stripTools(Element e) {
        NamedNodeMap at = e.getAttributes();
        // The loop runs backwards because removing an attribute shifts the later indices of the
        // NamedNodeMap. The same is then done for every descendant.
        for (int i = at.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) at.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS_NS.equals(a.getValue())))
                e.removeAttributeNode(a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    static Element firstChild(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        // A snapshot of element children only, so callers may remove nodes while iterating over
        // it.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    // ---------------------------------------------------------------- library R classes

    static void writeLibraryRs(List<Lib> libs, String appPkg, Path rTxt, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>(); // "type name" -> value as aapt wrote it
        for (String line : Files.readAllLines(rTxt)) {
            // An R.txt line such as "int id title 0x7f080012" gives the key "id title" and the
            // value "0x7f080012". The limit of 4 keeps a styleable array value "{ ... }" in one
            // piece.
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
        }
        // packages -> type -> name -> "int"/"int[]" (an R.txt per AAR; AARs sharing a package share an R)
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        for (Lib l : libs) {
            // Libraries without a package, with the app's own package (already in the app R.java)
            // or without an R.txt get no R class.
            if (l.pkg == null || l.pkg.equals(appPkg) || l.symbols == 0) continue;
            TreeMap<String, TreeMap<String, String>> types = byPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(l.dir.resolve("R.txt"))) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                // p[0] is "int" or "int[]". A name listed by several AARs with the same package is
                // kept once.
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[0]);
            }
        }
        int missing = 0;
        // One R.java per package. The TreeMaps keep packages, types and names sorted, so the
        // output is the same from run to run.
        for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> pe : byPkg.entrySet()) {
            StringBuilder b = new StringBuilder("/* Generated by build/AarRes.java from the library's R.txt, with the app's ids. */\n");
            b.append("package ").append(pe.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, TreeMap<String, String>> te : pe.getValue().entrySet()) {
                b.append("\n    public static final class ").append(te.getKey()).append(" {\n        private ")
                        .append(te.getKey()).append("() {}\n");
                for (Map.Entry<String, String> ne : te.getValue().entrySet()) {
                    String v = values.get(te.getKey() + " " + ne.getKey());
                    // Symbols that the library lists but the app's linked R.txt does not are
                    // counted and left out of the class.
                    if (v == null) { missing++; continue; }
                    b.append("        public static ").append(ne.getValue()).append(' ').append(ne.getKey()).append(" = ")
                            .append(v).append(";\n");
                }
                b.append("    }\n");
            }
            b.append("}\n");
            Path f = gen.resolve(pe.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            // An unchanged file is not rewritten, so its timestamp stays the same.
            if (!Files.isRegularFile(f) || !read(f).equals(b.toString())) write(f, b.toString());
        }
        if (missing > 0) System.out.println("[AarRes] " + missing + " library R.txt symbols not in the linked R.txt (left out)");
    }

    // ---------------------------------------------------------------- helpers

    static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    static List<Path> listFiles(Path dir) throws IOException {
        // A null or non-directory path gives an empty list. Only file names starting with '.' are
        // excluded, not such folders, and the list is sorted so the signatures are stable.
        if (dir == null || !Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).filter(p -> !p.getFileName().toString().startsWith(".")).sorted()
                    .collect(Collectors.toList());
        }
    }

    static String treeSignature(Path root, List<Path> files) throws IOException {
        // Folds each relative path, size and mtime, in list order, into a 64-bit rolling hash. The
        // result looks like "3 5120 7f3a9c".
        long h = 0, size = 0;
        for (Path f : files) {
            BasicFileAttributes at = Files.readAttributes(f, BasicFileAttributes.class);
            h = h * 31 + root.relativize(f).toString().hashCode();
            h = h * 31 + at.size();
            h = h * 31 + at.lastModifiedTime().toMillis();
            size += at.size();
        }
        return files.size() + " " + size + " " + Long.toHexString(h);
    }

    static String fileSig(Path f) throws IOException {
        // The result is "size@mtime" in millis, or "none" for a missing file, so a file that
        // appears or disappears also changes the signature.
        return Files.isRegularFile(f) ? Files.size(f) + "@" + Files.getLastModifiedTime(f).toMillis() : "none";
    }

    static String replaceAll(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(b);
        return b.toString();
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getElementsByTagNameNS and getAttributeNS lookups
        // above.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    static String serialize(Document doc) throws Exception {
        // An identity transform with UTF-8 output and no indenting of its own.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    static String read(Path p) throws IOException {
        return Files.readString(p, StandardCharsets.UTF_8);
    }

    static void write(Path p, String s) throws IOException {
        Files.writeString(p, s, StandardCharsets.UTF_8);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes the files in each folder before the folder itself.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
