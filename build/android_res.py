#!/usr/bin/env python3
"""Android build steps Maven has no plugin for: unpack the AARs onto the class paths, link all
resources with Debian's aapt into the R class and the resource apk that Robolectric reads, and
write the R classes that library code needs from each AAR's R.txt."""
import os, re, shutil, subprocess, sys, zipfile, glob

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
APP_PKG = "com.meldatro.h5app.local"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(T, "generated-sources", "r")


def unpack(aar_dir, classes_dir):
    out = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(T, "aar", name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [n for n in z.namelist() if not re.match(r"META-INF/(MANIFEST.MF|.*\.(SF|RSA|DSA))$", n)])
        out.append(dest)
    return out


def fix_res(src, dest):
    """aapt v1 (API 29) rejects a few things newer AAPT2-built AARs contain."""
    for root, _, files in os.walk(src):
        for f in files:
            p = os.path.join(root, f)
            q = os.path.join(dest, os.path.relpath(p, src))
            os.makedirs(os.path.dirname(q), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copyfile(p, q)
                continue
            s = open(p, encoding="utf-8").read()
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
            s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', s)
            s = re.sub(r'<attr name="android:lStar"\s*/>', '', s)
            s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
            if "/layout" in root:
                s = s.replace('"@id/', '"@+id/')
            open(q, "w", encoding="utf-8").write(s)


def resource_names(res_dirs):
    names = set()
    for d in res_dirs:
        for sub in os.listdir(d):
            kind = sub.split("-")[0]
            for f in os.listdir(os.path.join(d, sub)):
                if kind != "values":
                    names.add((kind, f.split(".")[0]))
                    continue
                s = open(os.path.join(d, sub, f), encoding="utf-8").read()
                for tag, attrs in re.findall(r'<([a-z-]+)\s([^>]*name="[^"]+"[^>]*)>', s):
                    n = re.search(r'name="([^"]+)"', attrs).group(1)
                    t = re.search(r'type="([^"]+)"', attrs)
                    names.add((t.group(1) if tag == "item" and t else tag, n))
    return names


def hand_written():
    """Top-level R$type classes in src/main/java: {package: {type: {name: value}}}."""
    out = {}
    for p in glob.glob(os.path.join(BASE, "src/main/java/**/R$*.java"), recursive=True):
        pkg = re.search(r'package\s+([\w.]+);', open(p).read()).group(1)
        typ = os.path.basename(p)[2:-5]
        vals = dict(re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+);', open(p).read()))
        out.setdefault(pkg, {})[typ] = vals
    return out


def read_rtxt(path):
    entries = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return entries


def write_r(pkg, lib_entries, app, skip_types):
    types = {}
    for (typ, name), (jtype, _) in lib_entries.items():
        if typ in skip_types:
            continue
        value = app.get((typ, name))
        if value is None and typ == "styleable" and jtype == "int":
            value = app.get((typ, name.replace("_android_", "_")))
        if value is None:
            value = (jtype, "{ }" if jtype == "int[]" else "0")
        types.setdefault(typ, []).append("        public static final %s %s = %s;" % (value[0], name, value[1]))
    body = "".join("    public static final class %s {\n%s\n    }\n" % (t, "\n".join(sorted(v))) for t, v in sorted(types.items()))
    path = os.path.join(GEN, pkg.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("package %s;\n\npublic final class R {\n%s}\n" % (pkg, body))


def main():
    main_aars = unpack(os.path.join(T, "aars"), os.path.join(T, "classes"))
    main_names = {os.path.basename(a) for a in main_aars}
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    test_dir = os.path.join(T, "aars-test")
    for aar in glob.glob(os.path.join(test_dir, "*.aar")):
        if os.path.basename(aar)[:-4] in main_names:
            os.remove(aar)
    unpack(test_dir, os.path.join(T, "test-classes"))

    lib_res = []
    for a in main_aars:
        if os.path.isdir(os.path.join(a, "res")):
            dest = os.path.join(T, "aar-res", os.path.basename(a))
            if not os.path.isdir(dest):
                fix_res(os.path.join(a, "res"), dest)
            lib_res.append(dest)
    app_res = os.path.join(BASE, "src/main/res")

    # Hand-written R$type files keep their values: pin each existing resource of that name.
    existing = resource_names([app_res] + lib_res)
    pins = ['<public type="%s" name="%s" id="%s"/>' % (typ, n, v)
            for types in hand_written().values() for typ, vals in types.items()
            for n, v in vals.items() if (typ, n) in existing]
    pub = os.path.join(T, "res-public", "values")
    os.makedirs(pub, exist_ok=True)
    open(os.path.join(pub, "public.xml"), "w").write("<resources>\n%s\n</resources>\n" % "\n".join(pins))

    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.dirname(pub), "-S", app_res]
    for d in lib_res:
        cmd += ["-S", d]
    cmd += ["-A", os.path.join(BASE, "src/main/assets"), "-J", GEN,
            "-F", os.path.join(T, "resources.ap_"), "--output-text-symbols", T]
    subprocess.run(cmd, check=True)

    app = read_rtxt(os.path.join(T, "R.txt"))
    written = hand_written()
    for a in main_aars:
        rtxt, manifest = os.path.join(a, "R.txt"), os.path.join(a, "AndroidManifest.xml")
        if not (os.path.isfile(rtxt) and os.path.isfile(manifest)) or os.path.getsize(rtxt) == 0:
            continue
        pkg = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        if pkg != APP_PKG:
            write_r(pkg, read_rtxt(rtxt), app, set(written.get(pkg, {})))

    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, "test_config.properties"), "w").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (
            os.path.join(BASE, "src/main/AndroidManifest.xml"), os.path.join(T, "resources.ap_"), APP_PKG))


if __name__ == "__main__":
    main()
