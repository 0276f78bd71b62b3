#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here:
#  - unpacks each AAR and puts its classes.jar (and libs/*.jar) into the class output,
#  - runs Debian's aapt over the app's and the libraries' res/ to make R (app and library
#    packages) and the resource APK that Robolectric loads,
#  - writes BuildConfig and Robolectric's test_config.properties.
# Usage: android.sh BUILD_DIR FLAVOR VERSION_CODE VERSION_NAME BACKEND_URL
set -euo pipefail
T=$1 FLAVOR=$2 VCODE=$3 VNAME=$4 BACKEND=$5
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.speedfiypro.app
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$GEN" "$T/test-classes/com/android/tools"

for a in "$T"/aar-files/*.aar; do
    d="$T/aars/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fixres=1; fi
done
# aapt (v1) reads an older values format than the libraries were built with: write <id> tags as
# <item type="id">, and drop an attribute listed twice in one declare-styleable.
if [ -n "${fixres:-}" ]; then
python3 - "$T/aars" <<'PY'
import glob, re, sys
for f in glob.glob(sys.argv[1] + "/*/res/values*/*.xml"):
    s = open(f, encoding="utf-8").read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, t, flags=re.S)
    t = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', t)
    if t != s:
        open(f, "w", encoding="utf-8").write(t)
# and an id that a layout uses before the view that declares it is declared where it is used
for f in glob.glob(sys.argv[1] + "/*/res/layout*/*.xml"):
    s = open(f, encoding="utf-8").read()
    t = s.replace('"@id/', '"@+id/')
    if t != s:
        open(f, "w", encoding="utf-8").write(t)
PY
fi

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$T"/aars/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
    fi
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${res_args[@]}" -A "$BASE/src/main/assets" \
    -J "$GEN" --extra-packages "$extra" \
    -F "$T/resources.ap_"

mkdir -p "$GEN/com/speedfiypro/app"
cat > "$GEN/com/speedfiypro/app/BuildConfig.java" <<EOF
package com.speedfiypro.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$APP_PKG";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "$FLAVOR";
    public static final int VERSION_CODE = $VCODE;
    public static final String VERSION_NAME = "$VNAME";
    /** The backend address; empty means the address written in the code. */
    public static final String BACKEND_URL = "$BACKEND";
}
EOF

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
