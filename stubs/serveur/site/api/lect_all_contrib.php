<?php
// Remplace le site du projet : toutes les contributions, clés courtes.
require __DIR__ . '/connexion.php';

repondre(connexion()->query(SELECT_CONTRIB . ' ORDER BY id')->fetchAll(PDO::FETCH_ASSOC));
