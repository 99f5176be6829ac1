<?php
// Remplace le site du projet : connexion commune à la base et sortie JSON.

function connexion(): PDO {
    $socket = getenv('ACCENTS_SOCKET') ?: '/tmp/accentsbretons-mariadb/mysqld.sock';
    return new PDO("mysql:unix_socket=$socket;dbname=accentsbretons;charset=utf8mb4",
        'accents', 'accents', [PDO::ATTR_ERRMODE => PDO::ERRMODE_EXCEPTION]);
}

function repondre($valeur): void {
    header('Content-Type: application/json; charset=utf-8');
    echo json_encode($valeur, JSON_UNESCAPED_UNICODE);
    exit;
}

// Paramètre de la requête (GET ou POST), null s'il manque
function param(string $nom): ?string {
    return isset($_REQUEST[$nom]) ? (string) $_REQUEST[$nom] : null;
}

// Colonnes lues par l'appli, avec les clés courtes qu'elle attend (scripts lect_all_contrib et lecture_contrib_sans_casse_un_param)
const SELECT_CONTRIB = 'SELECT id, date_depot, identifiant, statut_contribution,
    nom_responsable AS nom_res, prenom_responsable AS pre_res, mail_responsable AS mai_res,
    commune_responsable AS com_res, latitude_com_resp AS lat_com_res, longitude_com_resp AS long_com_res,
    dept_responsable AS dep_res, situation_locuteur AS sit_loc, nom_locuteur AS nom_loc, langue,
    commune_langue AS com_lan, latitude_com_langue AS lat_com_langue, longitude_com_langue AS long_com_langue,
    departement_langue AS dep_lan, age_apprentissage, nom_fic_audio AS nom_fic, type_enregistrement,
    titre, type_recit AS typ_rec
    FROM contributeur';
