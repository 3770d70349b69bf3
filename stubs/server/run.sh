#!/bin/sh
# Compiles the backend stand-in into target/standin and runs it in the foreground (Ctrl-C stops it).
# Extra arguments go to the JVM, e.g. -Dstandin.log=true.
set -e
cd "$(dirname "$0")/../.."
JAR="$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar"
[ -f "$JAR" ] || mvn -q dependency:get -Dartifact=com.alibaba:fastjson:1.2.83
mkdir -p target/standin
javac -encoding UTF-8 -nowarn -d target/standin -cp "$JAR" stubs/server/src/yfstock/standin/*.java
exec java "$@" -cp "target/standin:$JAR" yfstock.standin.StandInServer
