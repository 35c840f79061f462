package com.dranora.ortho.trauma;

import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.series.TemplatingView;

/**
 * Trauma-specific base panel; the three-argument constructor passes null prosthesis text.
 */
public abstract class TraumaProsthesisPanel extends ProsthesisPanel
{
  public TraumaProsthesisPanel(Prosthesis prosthesis,
                               TemplatingView view,
                               boolean enableLists)
  {
    this(prosthesis, view, enableLists, null);
  }

  public TraumaProsthesisPanel(Prosthesis prosthesis,
                               TemplatingView view,
                               boolean enableLists,
                               String prosthesisText)
  {
    super(prosthesis, view, enableLists, prosthesisText);
  }

}
