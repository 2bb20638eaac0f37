package com.valbevan.dirpane.comp;
