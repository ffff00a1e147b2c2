#!/usr/bin/env python3
# genbinding.py <Kotlin/Java source> : writes <Class>_ViewBinding.java beside it for its @OnClick methods
import re,sys,os
p=sys.argv[1]; s=open(p).read()
pkg=re.search(r'^package\s+([\w.]+)',s,re.M).group(1)
cls=os.path.splitext(os.path.basename(p))[0]
clicks=[]
for m in re.finditer(r'@OnClick\(([^)]*)\)\s*(?:public\s+)?(?:override\s+)?fun\s+(\w+)\s*\(([^)]*)\)',s,re.S):
    ids=re.findall(r'R2?\.id\.(\w+)',m.group(1)); clicks.append((ids,m.group(2),bool(m.group(3).strip())))
def camel(x):
    q=x.split('_'); return ''.join(w[:1].upper()+w[1:] for w in q)
fields=[];binds=[];unb=[]
for ids,meth,arg in clicks:
    for i in ids:
        f='view'+camel(i)
        fields.append(f'  private View {f};\n')
        call=f'target.{meth}(p0);' if arg else f'target.{meth}();'
        binds.append(f'''    view = Utils.findRequiredView(source, R.id.{i}, "method '{meth}'");
    {f} = view;
    view.setOnClickListener(new DebouncingOnClickListener() {{
      @Override
      public void doClick(View p0) {{
        {call}
      }}
    }});
''')
        unb.append(f'    {f}.setOnClickListener(null);\n    {f} = null;\n')
src=f'''package {pkg};

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for {cls}'s @OnClick methods.
 */
public final class {cls}_ViewBinding implements Unbinder {{
  private {cls} target;

{''.join(fields)}
  public {cls}_ViewBinding({cls} target, View source) {{
    this.target = target;

    View view;
{''.join(binds)}  }}

  @Override
  public void unbind() {{
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

{''.join(unb)}  }}
}}
'''
out=os.path.join(os.path.dirname(p),cls+'_ViewBinding.java')
open(out,'w').write(src); print(out, sum(len(c[0]) for c in clicks))
