<?php
// Remplace le site du projet : crée un identifiant de 22 caractères [A-Za-z0-9] et le renvoie en chaîne JSON.
require __DIR__ . '/connexion.php';

$alphabet = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789';
$pdo = connexion();
for ($essai = 0; $essai < 10; $essai++) {
    $code = '';
    for ($i = 0; $i < 22; $i++) {
        $code .= $alphabet[random_int(0, 61)];
    }
    try {
        $pdo->prepare('INSERT INTO identifiant (code) VALUES (?)')->execute([$code]);
        repondre($code);
    } catch (PDOException $e) {
        if ($e->errorInfo[1] != 1062) throw $e; // 1062 = doublon : on recommence
    }
}
http_response_code(500);
repondre('');
