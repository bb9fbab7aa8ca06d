#!/usr/bin/env bash
# Starts the browser: builds if needed, runs the stand-in server (stubs/) in the background and opens
# the MicroEmulator window with the MIDlet, its HTTP sent to the stand-in as a proxy.
# The phone's data (JSR-75 file system, record stores, emulator settings, sent SMS) stay in ./filesystem.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8088}"

# build when a source is newer than the last build
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml src stubs -newer target/classpath.txt -print -quit)" ]; then
	mvn -q -DskipTests package
	mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
# the stand-ins come first: the SMS stand-in shadows MicroEmulator's org.microemu.cldc.sms.Connection
CP="target/test-classes:target/classes:$(cat target/classpath.txt)"

# with no display, run the window under Xvfb; the Chinese labels need a CJK font
if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
	pkgs=""
	[ -z "${DISPLAY:-}" ] && ! command -v xvfb-run >/dev/null && pkgs="xvfb xauth"
	fc-list 2>/dev/null | grep -qi 'wqy\|cjk' || pkgs="$pkgs fonts-wqy-microhei"
	if [ -n "$pkgs" ]; then apt-get update -qq && apt-get install -y -qq $pkgs >/dev/null; fi
fi
RUN=()
[ -z "${DISPLAY:-}" ] && RUN=(xvfb-run -a -s "-screen 0 800x600x24")

mkdir -p filesystem/.microemulator/filesystem/c filesystem/.microemulator/filesystem/e
[ -f filesystem/.gitignore ] || echo '*' > filesystem/.gitignore

java -cp "$CP" stubs.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.1; done

# MicroEmulator's FileSystem puts the phone's file roots (c/, e/) in user.home/.microemulator/filesystem
"${RUN[@]}" java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Duser.home="$PWD/filesystem" \
	-Dsms.log="$PWD/filesystem/sms.log" -cp "$CP" \
	org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --quit gr.talretix.main.BrowserTest
