/*
 * Describes an acetabular cup prosthesis made of a shell and a liner, both in the Acetabular
 * assembly. It builds a HipShellProsthesisPanel for component selection and a HipShellTemplate for
 * the Acetabular assembly. It reports total hip replacement as its only appropriate procedure.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.series.TemplatingView;

public abstract class HipShellProsthesis
   extends HipJointProsthesis
{
   /**
    * One static array is passed to every instance through the superclass constructor; both entries
    * name the Acetabular assembly.
    */
   private static final ProsthesisComponent[] COMPONENTS =
	   new ProsthesisComponent[]
      {
         new ProsthesisComponent("Acetabular", "Shell", 2, true),
         new ProsthesisComponent("Acetabular", "Liner", 6, false)
      };

   public HipShellProsthesis(Manufacturer manufacturer,
                             Product product)
   {
      super(manufacturer, product, COMPONENTS);
   }

   public HipShellProsthesis()
   {
   }

   public ProsthesisPanel makeProsthesisPanel(TemplatingView view,
                                              boolean enableLists)
   {
      // Delegates to the three-argument form with no prosthesis text.
      return makeProsthesisPanel(view, enableLists, null);
   }

   public ProsthesisPanel makeProsthesisPanel(TemplatingView view,
                                              boolean enableLists,
                                              String prosthesisText)
   {
      return new HipShellProsthesisPanel(this, view,
                                         enableLists, prosthesisText);
   }

   public String getProsthesisName()
   {
      return "Acetabular cup";
   }

   public Procedure[] getAppropriateProcedures()
   {
      return TemplatingActivity.TOTAL_HIP_REPLACEMENT.getSingletonArray();
   }

   public int getHelpContextKey(int type)
   {
      // Maps context types to fixed help keys, with 102 and 104 sharing 0; any type outside 101 to
      // 104 throws.
      switch (type)
      {
         case 101:
            return 5202;
         case 102:
         case 104:
            return 0;
         case 103:
            return 2020;
         default:
            throw new IllegalArgumentException("IllegalContextType: " +
                                               type);
      }
   }

   protected ProsthesisTemplate makeTemplate(TemplatingView view,
                                             String assemblyName)
   {
      if (assemblyName.equals("Acetabular"))
      {
         // Acetabular is the only assembly this prosthesis builds a template for, which matches
         // the component table.
         return new HipShellTemplate(view, this);
      }
      else
      {
         // Can't happen.
         throw new IllegalArgumentException("HipShellProsthesis.makeNewTemplate()"+
                                            " got unknown assembly name <" +
                                            assemblyName + ">");
      }
   }

   public String getAssemblyNameForComponent(String componentName)
   {
      if (componentName.equals("Shell"))
      {
         return "Acetabular";
      }
      else if (componentName.equals("Liner"))
      {
         return "Acetabular";
      }
      else {
         // Component names other than Shell and Liner give null rather than throwing.
         return null;
      }
   }
}
