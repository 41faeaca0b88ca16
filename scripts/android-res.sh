#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project directory,
# after maven-dependency-plugin wrote the paths of all AAR dependencies to target/aars.txt.
#  1. unzips each AAR into target/aar/NNN-name/
#  2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (compile + test class path)
#  3. runs aapt on src/main/res + the AARs' res:
#     target/resources.ap_ (Robolectric's binary resources), and R.java for the app package
#     and every library package that has an R class -> target/generated-sources/r
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
sh "$(dirname "$0")/install-aapt.sh"

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar/classes" "$T/classes" "$T/generated-sources/r"
IFS=: read -r -a aars < <(tr -d '\n' < "$T/aars.txt"; echo)

n=0
for aar in "${aars[@]}"; do
  n=$((n + 1))
  d="$T/aar/$(printf %03d $n)-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # -n: when two AARs ship the same class, the first in Maven's class path order wins
    if [ -f "$j" ]; then unzip -qn "$j" -d "$T/aar/classes"; fi
  done
  if [[ "$aar" == */com/android/support/* ]]; then touch "$d/.support-library"; fi
done
cp -a "$T/aar/classes/." "$T/classes/"

# Resource symbols that the androidx (non support-library) AARs define
for d in "$T"/aar/[0-9]*/; do
  [ -f "$d/.support-library" ] || awk '{print $2, $3}' "$d/R.txt" 2>/dev/null || true
done | sort -u > "$T/aar/androidx-symbols.txt"

res=(-S src/main/res)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
pkgs=()
for d in "$T"/aar/[0-9]*/; do
  d="${d%/}"
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  # a library with a non-empty R.txt was compiled against its own R class: generate it
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  if [ ! -d "$d/res" ]; then continue; fi
  # An old support library (com.android.support) repeats androidx's resources, and aapt v1
  # refuses enum attrs defined twice (fontStyle...): when androidx defines every resource
  # it uses, leave its res out; its R class is still generated from the merged table.
  if [ -f "$d/.support-library" ] && [ -z "$(comm -23 <(awk '{print $2, $3}' "$d/R.txt" | sort -u) "$T/aar/androidx-symbols.txt")" ]; then
    continue
  fi
  # aapt v1 does not know aapt2's <id name="x"/> shorthand
  grep -rlZ --include='*.xml' '<id ' "$d/res" | xargs -0r sed -i -E 's#<id( +)name=#<item type="id"\1name=#g' || true
  res+=(-S "$d/res")
done

# the R classes that the code imports, besides the manifest package
pkgs+=(com.demo.jg com.valrevia com.alpha.runes)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"
