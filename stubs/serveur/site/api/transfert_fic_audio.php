<?php
// Remplace le site du projet : reçoit un fichier audio en Base64 et l'écrit dans /temoignages/.
require __DIR__ . '/connexion.php';

$nom = trim(param('NomFichierAudio') ?? '');
$b64 = param('base64');
if ($nom === '' || $b64 === null || $b64 === '') {
    repondre(['success' => 0, 'message' => 'Paramètre base64 ou NomFichierAudio manquant']);
}
// Pas de chemin, pas de fichier caché, pas de script que le serveur PHP exécuterait
if ($nom !== basename($nom) || $nom[0] === '.' || preg_match('/\.(php\d*|phtml|phar)$/i', $nom)) {
    repondre(['success' => 0, 'message' => 'Nom de fichier refusé']);
}
// Un « + » non encodé arrive en espace : on le rétablit
$octets = base64_decode(str_replace(' ', '+', $b64), true);
if ($octets === false) {
    repondre(['success' => 0, 'message' => 'Base64 invalide']);
}
if (file_put_contents(__DIR__ . '/../temoignages/' . $nom, $octets) === false) {
    repondre(['success' => 0, 'message' => 'Écriture du fichier impossible']);
}
repondre(['success' => 1, 'message' => 'Fichier reçu : ' . $nom]);
