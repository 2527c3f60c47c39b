#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project directory.
# Arguments: extra Java packages that need an R class besides the manifest package and the
#            AARs' packages (e.g. code of former library modules now kept in this source tree).
# Input : target/aars.txt  (':'-separated paths of every AAR dependency, written by
#                            maven-dependency-plugin:build-classpath with includeTypes=aar)
# Output: target/classes/...            classes of every AAR's classes.jar and libs/*.jar
#         target/generated-sources/aapt R.java for the app and for each AAR's package
#         target/resources.ap_          compiled resources, handed to Robolectric
#                                       (src/test/resources/com/android/tools/test_config.properties)
# Needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail

T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# target/classes is rebuilt from scratch: javac recompiles anyway (R.java is new each run),
# and no class of a dependency that was dropped from the pom stays behind.
rm -rf "$T/aar" "$T/generated-sources/aapt" "$T/classes"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt"

res_dirs=()       # -S arguments, in Maven's order (a library before its own dependencies)
packages=("$@")   # packages that need an R class besides the app's own

IFS=':' read -r -a aars < "$T/aars.txt" || true   # the file has no final newline
n=0
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n + 1))
  dir="$T/aar/$n-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  # Library classes go straight into target/classes: javac and surefire both see them there.
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # unzip exits 1 on a mere warning, such as crashreport's empty classes.jar
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes" || [ $? -eq 1 ]; fi
  done
  if [ -d "$dir/res" ]; then
    # Debian's aapt is aapt 1 (Android 10); rewrite the two constructs it rejects:
    #   <id name="x"/>                          -> <item type="id" name="x"/>
    #   <attr name="android:x" format="..."/>  -> <attr name="android:x"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  # Every library whose R.txt lists symbols reads its own <package>.R at run time.
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=':'; echo "${packages[*]}")")
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/aapt" \
  "${extra[@]}" \
  -F "$T/resources.ap_"

# The native SmartPlayer library's stand-in (empty), for this machine's architecture.
mkdir -p "$T/native"
cc -shared -fPIC -o "$T/native/libSmartPlayer.so" stubs/native/SmartPlayer.c
