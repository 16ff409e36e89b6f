#!/usr/bin/env bash
# Resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#   $1 project basedir  $2 target dir  $3 extra R packages for app code (colon-separated)
#   $4 android-all jar (to learn the API 30+ framework attrs/colors/... that aapt's API 29 framework-res lacks)
# Output: $2/generated-sources/r/**/R.java, $2/res.apk, AAR classes unpacked into $2/classes
set -euo pipefail
BASE=$1 T=$2 EXTRA_PKGS=$3 ANDROID_ALL=$4
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

# --- 1. framework "extras" overlay: API 30..35 public framework ids declared in a package-id-0x01 apk ----
X=$T/fw-extras
if [ ! -f "$X/extras.apk" ]; then
  rm -rf "$X"; mkdir -p "$X/classes" "$X/res/values"
  (cd "$X/classes" && unzip -q -o "$ANDROID_ALL" 'android/R$*.class')
  {
    echo '<resources>'
    for kind in attr color dimen string integer bool id; do
      javap -constants -cp "$X/classes" "android.R\$$kind" | \
        sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | \
        while read -r name val; do printf '%s %s %08x\n' "$kind" "$name" "$val"; done
    done | awk -v fw="$FW" '
      BEGIN { while ((("aapt dump resources " fw " 2>/dev/null") | getline l) > 0)
                if (l ~ /spec resource 0x01.* android:[a-z]+\/.*flags=0x40000000/) {
                  sub(/.* android:/, "", l); sub(/:.*/, "", l); pub[l]=1 } }   # e.g. pub["attr/lStar"]
      { if (($1 "/" $2) in pub) next
        k=$1; n=$2
        if (k=="attr")    print "<attr name=\"" n "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
        if (k=="color")   print "<color name=\"" n "\">#ff000000</color>"
        if (k=="dimen")   print "<dimen name=\"" n "\">0dp</dimen>"
        if (k=="string")  print "<string name=\"" n "\">x</string>"
        if (k=="integer") print "<integer name=\"" n "\">0</integer>"
        if (k=="bool")    print "<bool name=\"" n "\">false</bool>"
        if (k=="id")      print "<item type=\"id\" name=\"" n "\"/>"
        print "<public type=\"" k "\" name=\"" n "\" id=\"0x" $3 "\"/>" }'
    echo '</resources>'
  } > "$X/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$X/AndroidManifest.xml"
  aapt package -f -x -M "$X/AndroidManifest.xml" -S "$X/res" -F "$X/extras.apk"
fi

# --- 2. unzip AARs, collect library res dirs + packages --------------------------------------------------------------------
for a in "$T"/aar-files/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"; python3 "$BASE/tools/fixres.py" "$d"; }
done
RES_ARGS=(-S "$BASE/src/main/res")
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
done

# --- 3. aapt: full R.java for the app packages, R.txt, resource apk for Robolectric ---------------------------------------
R=$T/generated-sources/r
rm -rf "$R"; mkdir -p "$R"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" -I "$X/extras.apk" \
  "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA_PKGS" --output-text-symbols "$T" \
  -J "$R" -F "$T/res.apk" 2> "$T/aapt.log" || { cat "$T/aapt.log" >&2; exit 1; }
grep -v -E "^ResourceType W .*(entry count inconsistent|is beyond type entryCount|is larger than entry count)|^warning: Package not found for resource #0101" "$T/aapt.log" >&2 || true

# library R classes (androidx.appcompat.R, com.google.android.material.R, ...): only their own symbols
python3 "$BASE/tools/rgen.py" "$T/R.txt" "$R" "$T"/aar/*/

# --- 4. AAR classes on the compile + test classpath: unpack into target/classes ----------------------------
mkdir -p "$T/classes"
for j in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do
  [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
done
echo "aapt: $(find "$R" -name R.java | wc -l) R.java files, res.apk $(stat -c %s "$T/res.apk") bytes"
