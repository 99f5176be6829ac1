#!/usr/bin/env bash
# Démarre le serveur de substitution qui remplace le site du projet :
# MariaDB (socket à lui, sans réseau) + serveur intégré de PHP sur 127.0.0.1:8089.
# Idempotent : ne relance que ce qui ne tourne pas déjà.
set -euo pipefail

ICI="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
BASE=/tmp/accentsbretons-mariadb
DONNEES="$BASE/data"
SOCKET="$BASE/mysqld.sock"
MOI="$(id -un)"
PORT=8089
JOURNAL_PHP=/tmp/accentsbretons-php.log

sql() { mariadb --no-defaults --socket="$SOCKET" -u "$MOI" "$@"; }
base_repond() { mariadb-admin --no-defaults --socket="$SOCKET" -u "$MOI" ping >/dev/null 2>&1; }
port_ouvert() { (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; }

# 1) MariaDB
if ! base_repond; then
  mkdir -p "$BASE"
  if [ ! -d "$DONNEES/mysql" ]; then
    echo "Initialisation de $DONNEES"
    rm -rf "$DONNEES"
    mariadb-install-db --no-defaults --datadir="$DONNEES" --user="$MOI" \
      --skip-test-db >"$BASE/install.log" 2>&1 \
      || { cat "$BASE/install.log"; exit 1; }
  fi
  echo "Démarrage de mariadbd (socket $SOCKET)"
  setsid nohup mariadbd --no-defaults --datadir="$DONNEES" --socket="$SOCKET" \
    --skip-networking --pid-file="$BASE/mariadbd.pid" --log-error="$BASE/mariadbd.log" \
    --user="$MOI" --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
    </dev/null >/dev/null 2>&1 &
  for _ in $(seq 60); do base_repond && break; sleep 1; done
  base_repond || { echo "MariaDB ne répond pas, voir $BASE/mariadbd.log"; tail -20 "$BASE/mariadbd.log"; exit 1; }
fi

# Base, utilisateur de l'appli et tables (sans effet si déjà là)
sql -e "CREATE DATABASE IF NOT EXISTS accentsbretons CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'accents'@'localhost' IDENTIFIED BY 'accents';
  GRANT ALL ON accentsbretons.* TO 'accents'@'localhost';"
sql accentsbretons < "$ICI/schema.sql"

# 2) Serveur PHP
if ! port_ouvert; then
  echo "Démarrage de php -S 127.0.0.1:$PORT (journal $JOURNAL_PHP)"
  setsid nohup php -d post_max_size=64M -d memory_limit=512M \
    -S 127.0.0.1:$PORT -t "$ICI/site" </dev/null >>"$JOURNAL_PHP" 2>&1 &
  echo $! > /tmp/accentsbretons-php.pid
  for _ in $(seq 30); do port_ouvert && break; sleep 0.5; done
  port_ouvert || { echo "PHP ne répond pas, voir $JOURNAL_PHP"; exit 1; }
fi

echo "Serveur de substitution prêt : http://127.0.0.1:$PORT/api/"
