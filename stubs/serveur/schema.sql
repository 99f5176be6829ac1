-- Remplace la base du site du projet (serveur de substitution pour les essais).
-- Toutes les colonnes sont NOT NULL avec une valeur par défaut : l'appli lit chaque valeur.

CREATE TABLE IF NOT EXISTS contributeur (
  id INT AUTO_INCREMENT PRIMARY KEY,
  date_depot VARCHAR(40) NOT NULL DEFAULT '',
  identifiant VARCHAR(64) NOT NULL DEFAULT '',
  statut_contribution INT NOT NULL DEFAULT 0,
  nom_responsable VARCHAR(255) NOT NULL DEFAULT '',
  prenom_responsable VARCHAR(255) NOT NULL DEFAULT '',
  mail_responsable VARCHAR(255) NOT NULL DEFAULT '',
  commune_responsable VARCHAR(255) NOT NULL DEFAULT '',
  latitude_com_resp DOUBLE NOT NULL DEFAULT 0,
  longitude_com_resp DOUBLE NOT NULL DEFAULT 0,
  dept_responsable VARCHAR(255) NOT NULL DEFAULT '',
  situation_locuteur VARCHAR(255) NOT NULL DEFAULT '',
  nom_locuteur VARCHAR(255) NOT NULL DEFAULT '',
  langue VARCHAR(255) NOT NULL DEFAULT '',
  commune_langue VARCHAR(255) NOT NULL DEFAULT '',
  latitude_com_langue DOUBLE NOT NULL DEFAULT 0,
  longitude_com_langue DOUBLE NOT NULL DEFAULT 0,
  departement_langue VARCHAR(255) NOT NULL DEFAULT '',
  age_apprentissage INT NOT NULL DEFAULT 0,
  nom_fic_audio VARCHAR(255) NOT NULL DEFAULT '',
  titre VARCHAR(255) NOT NULL DEFAULT '',
  type_recit VARCHAR(255) NOT NULL DEFAULT '',
  mots_cles TEXT NOT NULL DEFAULT '',
  texte_langue_origine TEXT NOT NULL DEFAULT '',
  texte_francais TEXT NOT NULL DEFAULT '',
  type_enregistrement INT NOT NULL DEFAULT 0,
  partage INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Identifiants distribués par get_code_serveur.php
CREATE TABLE IF NOT EXISTS identifiant (
  id INT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(22) NOT NULL UNIQUE,
  date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
