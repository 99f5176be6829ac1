<?php
// Remplace le site du projet : nombre de contributions pour un identifiant.
require __DIR__ . '/connexion.php';

$req = connexion()->prepare('SELECT COUNT(*) FROM contributeur WHERE identifiant = ?');
$req->execute([trim(param('identifiant') ?? '')]);
repondre(['success' => 1, 'data' => (int) $req->fetchColumn(), 'message' => 'Nombre de contributions pour cet identifiant']);
