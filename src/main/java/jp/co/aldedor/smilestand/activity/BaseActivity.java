/*
 * Declares an abstract AppCompatActivity subclass that adds no members of its own.
 */
package jp.co.aldedor.smilestand.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {}
