#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin has copied
# every AAR of the build (compile, runtime and test scope) to target/aar/<group path>/<artifact>/<version>/.
#  1. unzips each AAR once and rewrites its res/ so that Debian's aapt (aapt1, API 29) accepts it;
#  2. puts each AAR's classes.jar and libs/*.jar into target/classes: on the compile and test class paths;
#  3. aapt: target/resources.ap_ (read by Robolectric) and the app's R.java;
#  4. an R class for every library package, whose nested classes extend the app's (the JVM finds
#     static fields in superclasses), so library code finds its R fields with the app's ids.
# Needs: apt-get install -y aapt android-framework-res (and unzip).
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk   # API 29
AAR=target/aar
GEN=target/generated-sources/r
mkdir -p target/classes "$GEN"

res=(); pkgs=()
for aar in $(find "$AAR" -name '*.aar' | sort); do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # resources for API 30+ only (values-v31, color-v31, ...): aapt knows API 29
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
      # aapt2-only forms -> aapt1 forms; android:lStar (API 31) -> a library attr of the same R name
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # forward references to ids defined later in the same file
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" "${assets[@]}" -J "$GEN" -F target/resources.ap_

app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
appR=$GEN/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$appR"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$appR")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  if [ "$pkg" = "$app" ]; then continue; fi
  f=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > "$f"
done
