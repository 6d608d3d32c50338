#!/usr/bin/env python3
"""Expands the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
class paths (main ones into target/classes, test-only ones into target/test-classes), compiles the
manifest and the resources of the app and of the libraries with Debian's aapt into
target/resources.ap_, writes the libraries' R classes and Robolectric's test_config.properties."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "xyz.solsanex.ddnsupdater"

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
main_aars = {os.path.basename(p) for p in glob.glob(os.path.join(target, "aars/main/*.aar"))}
expanded = os.path.join(target, "aars/expanded")
gen = os.path.join(target, "generated-sources/r")


def fix_resources(res):
    """aapt 1 rejects two forms that newer libraries use; rewrite them in the expanded copy."""
    for path in glob.glob(os.path.join(res, "values*/*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = fixed.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


res_dirs, packages = [], []
shutil.rmtree(expanded, ignore_errors=True)
for aar in sorted(glob.glob(os.path.join(target, "aars/all/*.aar"))):
    name = os.path.basename(aar)
    out = os.path.join(expanded, name[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(target, "classes" if name in main_aars else "test-classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs/*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    r_txt = os.path.join(out, "R.txt")
    if os.path.isdir(os.path.join(out, "res")) and os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        fix_resources(os.path.join(out, "res"))
        res_dirs.append(os.path.join(out, "res"))
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-J", gen, "--extra-packages", ":".join(sorted(set(packages))),
            "-F", os.path.join(target, "resources.ap_")]
result = subprocess.run(command, capture_output=True, text=True)
if result.returncode != 0:
    sys.exit(result.stdout + result.stderr)
# The app's own R is the committed src/main/java/.../R.java, whose ids res/values/public.xml keeps.
os.remove(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={manifest}\n"
            f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
            f"android_custom_package={APP_PACKAGE}\n")
