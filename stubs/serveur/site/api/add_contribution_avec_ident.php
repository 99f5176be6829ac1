<?php
// Remplace le site du projet : enregistre une contribution (paramètres GET ou POST).
require __DIR__ . '/connexion.php';

// paramètre de l'appli => colonne de la table
$colonnes = [
    'date_depot' => 'date_depot', 'identifiant' => 'identifiant', 'statut_contribution' => 'statut_contribution',
    'nom_resp' => 'nom_responsable', 'prenom_resp' => 'prenom_responsable', 'mail_resp' => 'mail_responsable',
    'commune_resp' => 'commune_responsable', 'lat_com_resp' => 'latitude_com_resp', 'long_com_resp' => 'longitude_com_resp',
    'dept_resp' => 'dept_responsable', 'situation_loc' => 'situation_locuteur', 'nom_locuteur' => 'nom_locuteur',
    'langue' => 'langue', 'commune_langue' => 'commune_langue', 'lat_com_langue' => 'latitude_com_langue',
    'long_com_langue' => 'longitude_com_langue', 'dept_langue' => 'departement_langue',
    'age_apprentissage' => 'age_apprentissage', 'nom_fic_audio' => 'nom_fic_audio', 'titre' => 'titre',
    'type_recit' => 'type_recit', 'mots_cles' => 'mots_cles', 'texte_langue_origine' => 'texte_langue_origine',
    'texte_francais' => 'texte_francais', 'type_enregistrement' => 'type_enregistrement', 'partage' => 'partage',
];
$entiers = ['statut_contribution', 'age_apprentissage', 'type_enregistrement', 'partage'];
$reels = ['latitude_com_resp', 'longitude_com_resp', 'latitude_com_langue', 'longitude_com_langue'];

if (trim(param('nom_resp') ?? '') === '' || trim(param('nom_fic_audio') ?? '') === '') {
    repondre(['success' => 0, 'message' => 'Champs obligatoires manquants']);
}

$valeurs = [];
foreach ($colonnes as $p => $col) {
    $v = param($p);
    if ($v === null) continue; // absent : valeur par défaut de la colonne
    $v = trim($v);
    if (in_array($col, $entiers) || in_array($col, $reels)) {
        $v = str_replace(',', '.', $v);
        if (!is_numeric($v)) continue; // vide ou illisible : valeur par défaut
        $v = in_array($col, $entiers) ? (int) $v : (float) $v;
    }
    $valeurs[$col] = $v;
}

$sql = 'INSERT INTO contributeur (`' . implode('`, `', array_keys($valeurs)) . '`) VALUES ('
     . implode(', ', array_fill(0, count($valeurs), '?')) . ')';
connexion()->prepare($sql)->execute(array_values($valeurs));
repondre(['success' => 1, 'message' => 'Contribution enregistrée']);
