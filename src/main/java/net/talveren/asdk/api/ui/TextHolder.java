/*
 * Serializable holder for one mutable string, which each setText call replaces.
 */
package net.talveren.asdk.api.ui;

import java.io.Serializable;

/**
 * テキストを変更可能にするためのホルダー
 *
 */
public final class TextHolder implements Serializable {
  /**
   * Fixed version number for this class's serialized form.
   */
  private static final long serialVersionUID = 4275094211704722606L;

  private String text;

  /**
   * テキストを設定する
   * @param text テキスト
   */
  public final void setText(String text) {
    this.text = text;
  }
}
