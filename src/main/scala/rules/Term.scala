/*
 * Terms form a small tree of Prolog-like values, and each node can print itself in two notations,
 * check whether it matches another term, and collect its constants and variables. Tuples and
 * function terms recurse into their children, and a function term hands its arguments to a
 * temporary TTup. Lit pairs a term with a polarity and passes every call on to that term. Matching
 * returns only a boolean and records no bindings. varToAnon rebuilds a term, keeping the listed
 * variables and turning every other variable into an anonymous term.
 */
package rules

//
// An abstract term, serving as a lightweight Prolog term
//
abstract class Term{
    def mkDRulesString: String 
    def mkAceRulesString: String 
    def unifies(t:Term):Boolean
    def hasNoVariables:Boolean
    def constants: collection.mutable.Set[Term]
    def variables: collection.mutable.Set[TVar]
    def varToAnon(vars: scala.collection.mutable.Set[TVar]): Term
}

/**
 * Polarity is not compared in unifies, so only the wrapped terms decide whether two literals
 * match.
 */
case class Lit(pol: Boolean, term:Term){
    def mkDRulesString =  if (pol) term.mkDRulesString else "neg("+term.mkDRulesString+")"
    def mkAceRulesString =  if (pol) term.mkAceRulesString else "-("+term.mkAceRulesString+")"
    def unifies(l:Lit) = term.unifies(l.returnTerm)
    def returnTerm = term
    def polarity = pol
    def constants = term.constants
    def variables = term.variables
    def varToAnon(vars: collection.mutable.Set[TVar]) = new Lit(pol,term.varToAnon(vars))
}

//
// Integers
case class TInt(nm:Int) extends Term {
    def mkDRulesString = nm.toString
    def mkAceRulesString = nm.toString
    /**
     * Plain case-class equality: TInt(3).unifies(TVar("x")) is false, while
     * TVar("x").unifies(TInt(3)) is true, so the order of the arguments matters.
     */
    def unifies(t:Term):Boolean = this==t
    def hasNoVariables = true
    /**
     * Returns a new set that holds just this term.
     */
    def constants = collection.mutable.Set(this)
    def variables = collection.mutable.Set()
    def varToAnon(vars: collection.mutable.Set[TVar]) = this
}

//
// Constants
case class TCon(nm:String) extends Term {
    def mkDRulesString = nm
    def mkAceRulesString = {
        if(nm=="xxx_list") "[]"
        else nm
    }
    def unifies(t:Term):Boolean = this==t
    def hasNoVariables = true
    def constants = collection.mutable.Set(this)
    def variables = collection.mutable.Set()
    def varToAnon(vars: collection.mutable.Set[TVar]) = this
}

//
// String constant
case class TStr(nm:String) extends Term{
    def mkDRulesString = "\""+nm+"\""
    def mkAceRulesString = "'"+nm+"'"
    def unifies(t:Term):Boolean = this==t
    def hasNoVariables = true
    def constants = collection.mutable.Set(this)
    def variables = collection.mutable.Set()
    def varToAnon(vars: collection.mutable.Set[TVar]) = this
}

//
// An anonymous '_' term in DR notation
case class TAn() extends Term{ 
    def mkDRulesString ="_"
    def mkAceRulesString ="_"
    /**
     * Matches another anonymous term, any variable, or any term without variables;
     * TFun(f,[TVar(x)]) is none of these, so it gives false.
     */
    def unifies(t:Term) = t.isInstanceOf[TAn] || t.isInstanceOf[TVar] || t.hasNoVariables
    def hasNoVariables = false
    def constants = collection.mutable.Set()
    def variables = collection.mutable.Set()
    def varToAnon(vars: collection.mutable.Set[TVar]) = this // may be it should convert what is treated as variable, but not listed as variable anywhere else to Anon?
}

//
// Variable, Lower case
case class TVar(nm:String) extends Term{
    val t=nm
    override def toString = nm.toUpperCase
    /** Return the DRules notation for this term*/
    def mkDRulesString = nm.toUpperCase
    def mkAceRulesString = nm.toUpperCase
    def unifies(t:Term) = true // Variable unifies with everything
    def hasNoVariables = false
    def constants = collection.mutable.Set()
    def variables = collection.mutable.Set(this)
    def varToAnon(vars: collection.mutable.Set[TVar]) = {
        // With vars={x}, TVar("x") stays as it is and TVar("y") becomes TAn().
        if (vars(this)) this else TAn()
    }
}


//
// Tuple terms
case class TTup(t:List[Term]) extends Term{
    def mkDRulesString = {
        "("+t.map(_.mkDRulesString).mkString(",")+")"
    }
    def mkAceRulesString = {
        "("+t.map(_.mkAceRulesString).mkString(",")+")"
    }
    def unifies(tm:Term)={
        tm match{
            case tpl:TTup =>{
                // element-wise unification of equally sized tuples
                t.size==tpl.t.size && t.zip(tpl.t).forall(tp => tp._1.unifies(tp._2))
            }
            case _ => false
        }
    }
    def hasNoVariables:Boolean = t.forall(tm => tm.hasNoVariables)
    def constants = {
        val tconSet = collection.mutable.Set[Term]()
        t.foreach{ tm=>
            tconSet++=tm.constants
        }
        // A ground tuple counts itself as a constant along with its parts, so (a,1) yields {(a,1),
        // a, 1}.
        if (hasNoVariables) collection.mutable.Set(this) ++ tconSet else tconSet
    }
    def variables = {
        val tvarSet = collection.mutable.Set[TVar]()
        t.foreach{ tm=>
            tvarSet++=tm.variables
        }
        tvarSet
    }
    def varToAnon(vars: collection.mutable.Set[TVar]) = TTup(t.map(_.varToAnon(vars)))
}

//
// Function terms; the functor xxx_list writes a list in ACE notation
case class TFun(c:TCon, t:List[Term]) extends Term{
    /**
     * A function with no arguments prints as its bare functor, just like a TCon.
     */
    def mkDRulesString = if (t.isEmpty) c.mkDRulesString else c.mkDRulesString+TTup(t).mkDRulesString
    def mkAceRulesString = {
        if (t.isEmpty) c.mkAceRulesString
        else if (c.nm=="xxx_list") "["+t.map(_.mkAceRulesString).mkString(",")+"]"
        else c.mkAceRulesString+TTup(t).mkAceRulesString
    }
    // same functor, and arguments that unify as a tuple
    def unifies(tm:Term) = tm match{
        case f:TFun => c==f.c && TTup(t).unifies(TTup(f.t))
        case _ => false
    }
    def hasNoVariables:Boolean = TTup(t).hasNoVariables
    def constants = {
        val tconSet = collection.mutable.Set[Term](t.flatMap(_.constants): _*)
        // Like TTup: f(a) yields {a, f(a)}, while f(X) yields only the constants of its arguments.
        if (hasNoVariables) tconSet += this else tconSet
    }
    def variables = TTup(t).variables
    def varToAnon(vars: collection.mutable.Set[TVar]) = TFun(c, t.map(_.varToAnon(vars)))
}
