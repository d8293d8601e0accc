#!/bin/bash
# Starts the app the way this host runs it: the stand-in lending server on 127.0.0.1 and the app
# (APP and MainActivity) under Robolectric, pointed at it. See the README. Give
# -Dpelvolio.api.host=http://127.0.0.1:8080/ (before nothing else) to use a server already running.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED "$@" \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.pelvolio.mobile.StartTest
