<?php
// Remplace le site du projet : contributions dont la colonne nom_param vaut valeur_param (sans tenir compte de la casse).
require __DIR__ . '/connexion.php';

$pdo = connexion();
$colonne = param('nom_param') ?? '';
// Liste blanche : seulement une vraie colonne de la table
$colonnes = $pdo->query('SHOW COLUMNS FROM contributeur')->fetchAll(PDO::FETCH_COLUMN);
if (!in_array($colonne, $colonnes, true)) repondre([]);

$req = $pdo->prepare(SELECT_CONTRIB . " WHERE LOWER(`$colonne`) = LOWER(?) ORDER BY id");
$req->execute([param('valeur_param') ?? '']);
repondre($req->fetchAll(PDO::FETCH_ASSOC));
