#!/bin/bash
# Builds la-Lib and runs its tests against the real services (started, and installed if missing,
# by scripts/services.sh).
set -euo pipefail
cd "$(dirname "$0")"
bash scripts/services.sh
mvn -B verify
