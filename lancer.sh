#!/usr/bin/env bash
# Démarre l'appli : le serveur de substitution, puis l'écran d'accueil (MainActivity) dans Robolectric,
# qui en affiche les textes et en écrit l'image dans target/accueil.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/serveur/demarrer.sh
mvn -B -q test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false
