<?php
// Remplace le site du projet : exécute telle quelle la requête SQL envoyée par l'appli (paramètre Requete).
require __DIR__ . '/connexion.php';

// L'appli entoure la requête de guillemets (parfois seulement au début) : on les retire.
// Le guillemet final n'est retiré que s'il est orphelin (nombre impair), pour garder un littéral "..." en fin de requête.
$sql = trim(param('Requete') ?? '');
if (substr($sql, 0, 1) === '"') $sql = trim(substr($sql, 1));
if (substr($sql, -1) === '"' && substr_count($sql, '"') % 2 === 1) $sql = trim(substr($sql, 0, -1));
if ($sql === '') repondre([]);

try {
    $req = connexion()->query($sql);
    repondre($req->columnCount() > 0 ? $req->fetchAll(PDO::FETCH_ASSOC) : []);
} catch (PDOException $e) {
    error_log('requete_tres_generale : ' . $e->getMessage() . ' -- ' . $sql);
    repondre([]);
}
